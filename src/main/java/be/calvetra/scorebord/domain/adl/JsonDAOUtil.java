/*
 * Loads a JSON text by file name from three sources in turn: an FTP server described by a
 * ConnectionProvider, then a copy cached under C:\temp, then a classpath resource of the same
 * name. The FTP download runs on a one-thread executor and is waited for at most 20 seconds. A
 * successful download overwrites the disk cache, so the next failed FTP attempt can fall back to
 * it. Errors at each stage are logged and swallowed, and the next source is tried.
 * LoggingCommandListener writes the FTP traffic to the debug log.
 */
package be.calvetra.scorebord.domain.adl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class JsonDAOUtil {

	/**
	 * Shared by getJson and by the nested listener class.
	 */
	private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(JsonDAOUtil.class);

	/*
	 *  Get a JSON via FTP, falling back to the local disk cache and then to the built-in file
	 */
	public static String getJson(final String aJsonFolder, final String aJsonFileName, ConnectionProvider connectionProvider) {

		// getJson returns null only when the FTP, disk-cache and classpath steps all produce
		// nothing; callers must handle that case.
		final FTPClient ftp = new FTPClient();
		FTPClientConfig config = new FTPClientConfig();
		ftp.configure(config);
		String theJson = null;
		

		try {
			
		
			ftp.addProtocolCommandListener(new LoggingCommandListener());
			
			ftp.connect(connectionProvider.getAddress());

			ftp.login(connectionProvider.getUser(), connectionProvider.getPassword());
			// This code comes from the login step. A non-positive code skips the download and
			// leaves theJson null, so control falls through to the cache.
			int reply = ftp.getReplyCode();
			
			if (!FTPReply.isPositiveCompletion(reply)) {
				LOGGER.error("Could not connect to FTP " + connectionProvider.getAddress() + ", Code = " + reply);
			}
			else
			{
				LOGGER.debug("Connected to FTP.");
				
				// Instead of simply saying ftp.retrieveFile, ... we launch a thread and retrieve within 20 seconds.
				
				Callable<String> theJob = new Callable<String>() {
					// Runs on the executor thread and uses the same ftp client. The remote path is
					// aJsonFolder and aJsonFileName joined with no separator, so the folder must
					// end with one. Returns null when retrieveFile reports failure, and decodes
					// the bytes as UTF-8.
					public String call() throws Exception {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						LOGGER.debug("Getting " + aJsonFileName + "...");
						if (!ftp.retrieveFile(aJsonFolder + aJsonFileName, out))
							return null;

						return new String(out.toString("UTF-8"));
					}
				};
				
				ExecutorService executor = Executors.newSingleThreadExecutor();
		        Future<String> future = executor.submit(theJob);
		        // shutdown only refuses new tasks, so future.get below still waits on the running
		        // job.
		        executor.shutdown(); // This does not cancel the already-scheduled task.

		        try {
		          // A timeout, an interruption or an exception thrown inside the job all land in
		          // the catch and leave theJson null.
		          theJson = future.get(20, TimeUnit.SECONDS);
		          LOGGER.debug("Finished OK");
		        }
		        catch (Exception e) {
		        	LOGGER.error("JSON could not be read within 20 seconds...", e);
		            theJson = null;
		        }
		        finally {
		        	LOGGER.debug("Logging off...");
		        	// The session is logged out only once the worker is no longer using the client.
		        	if (future.isDone())
		        		ftp.logout();
		        }
		        
		        
		        // shutdownNow interrupts the worker thread. The outer finally also disconnects the
		        // client the worker may still be using.
		        if  (!executor.isTerminated())
					executor.shutdownNow(); // Stop the task if it hasn't finished.
		        
		        
		        
		        if (theJson!=null) {
		        	LOGGER.debug("Result length : " + theJson.length());
		        	
		        	LOGGER.debug("Saving result to local disk for later...");
		        	// Both the cache path written here and the path read in the fallback are
		        	// C:\temp plus the bare file name; they must stay identical.
		        	File theTemp = new File("C:\\temp");
		        	theTemp.mkdirs();
		        	File theCache = new File("C:\\temp\\" + aJsonFileName);
		        	// A write failure here goes to the outer catch, but theJson is already set, so
		        	// the downloaded text is still returned.
		        	try (BufferedWriter w = new BufferedWriter(new FileWriter(theCache))) {
		        		w.write(theJson);
		        		w.flush();
		        	}
		            LOGGER.debug("Done.");
		        }
		        else {
		            LOGGER.debug("Result null --> Network PROBLEMS !!");		        	
		        }
			}		  

		} catch (Exception e) {
			LOGGER.error("Problem with FTP connection", e);
		} finally {
			// Runs on every path, including a timed-out download, so the socket is always closed
			// when connected.
			if (ftp.isConnected()) {
				try {
					LOGGER.debug("Disconnecting...");
					ftp.disconnect();
				} catch (IOException ioe) {
					// do nothing
				}
			}
		}		
		
		// The disk cache is consulted only when FTP yielded nothing.
		if (theJson==null)
		{
			LOGGER.debug("Not retrieved from FTP.  Getting from local disk...");
        	File theCache = new File("C:\\temp\\" + aJsonFileName);
        	
        	if (theCache.exists())
        	{
        		LOGGER.debug(theCache + " exists and will be used.");
            	BufferedReader r;
				try {
					
					// FileReader, like the FileWriter used for saving, uses the platform default
					// charset.
					r = new BufferedReader(new FileReader(theCache));
			    	StringBuilder s = new StringBuilder();
	             	String theLine;
	             	// readLine drops line terminators and each line is rejoined with "\n", so CRLF
	             	// becomes LF and a trailing newline is always added. An empty file gives ""
	             	// rather than null, which skips the built-in step.
	             	while ( (theLine = r.readLine() ) != null ) 
	             		s.append(theLine).append("\n");
	             	r.close();
	             	LOGGER.debug("Size from cache = " + s.length());
	             	theJson = s.toString();
				} catch (Exception e) {
					LOGGER.debug("Problem reading from local disk", e);
				}
        	}
        	else
        		LOGGER.debug(theCache + " does not exist.  Getting calvetra built-in version...");
		}
		
		// Reached only when both FTP and the cache gave nothing, including when reading the cache
		// threw.
		if (theJson==null)			
		{
			LOGGER.debug("Not retrieved from FTP or local disk.  Getting from built-in file...");
        	// The leading "/" resolves the name from the classpath root instead of this class's
        	// package.
        	InputStream is = JsonDAOUtil.class.getResourceAsStream("/" + aJsonFileName);
        	
        	if (is!=null)
        	{
        		LOGGER.debug(aJsonFileName + " exists and will be used.");
            	BufferedReader r;
				try {
					
					// Decodes the resource as UTF-8 and rebuilds the lines the same way as the
					// cache read.
					r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			    	StringBuilder s = new StringBuilder();
	             	String theLine;
	             	while ( (theLine = r.readLine() ) != null ) 
	             		s.append(theLine).append("\n");
	             	r.close();
	             	LOGGER.debug("Size from built-in file = " + s.length());
	             	theJson = s.toString();
				} catch (Exception e) {
					LOGGER.debug("Problem reading from built-in file", e);
				}
        	}
        	else
        		LOGGER.debug("Information not available.");
		}


		return theJson;

	}


	/**
	 * Logs every sent command and received reply at debug level.
	 */
	private static class LoggingCommandListener implements ProtocolCommandListener
	{
		@Override
		public void protocolCommandSent(ProtocolCommandEvent aEvent) {
			// The PASS command's message carries the password, so only a mask is logged for it;
			// every other command is logged verbatim.
			if  ("PASS".equalsIgnoreCase( aEvent.getCommand() ) )
				LOGGER.debug("PASS ******");
			else
				LOGGER.debug( aEvent.getMessage() );
		}
		
		@Override
		public void protocolReplyReceived(ProtocolCommandEvent aEvent) {
			LOGGER.debug( aEvent.getMessage() );
		}
	
	}
	
}
