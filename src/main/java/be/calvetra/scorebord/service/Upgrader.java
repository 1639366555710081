/*
 * Compares a remote descriptor zip with local files, downloads the changed files into an update
 * folder, and hands over to a separate updater process. doOnlineUpgrade and isUpdateAvailable both
 * fetch the descriptor through downloadDistributionZip. Each zip entry describes one distributed
 * file, and its checksum is compared with a DistributionObject built from the local file.
 * doOnlineUpgrade downloads every differing file and, if any differed, starts the updater jar and
 * exits the JVM. isUpdateAvailable stops at the first difference, and any failure makes it return
 * false.
 */
package be.calvetra.scorebord.service;

import be.calvetra.scorebord.domain.Txt;
import be.kbr.installer.DistributionObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.beans.property.SimpleDoubleProperty;

import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;

public class Upgrader {

    private static final Logger LOGGER = Logger.getLogger(Upgrader.class);

    /**
     * Overridable with the calvetra.update.url system property. Relative names are appended
     * directly, so the value needs a trailing slash.
     */
    public final static String BASE_URL = System.getProperty("calvetra.update.url", "https://updates.example/downloads/");
    private final static String DISTR_ZIP = "calvetra-distribution-descriptor.zip";
    private final static String UPDATE_FOLDER = "update";
    private final static String UPDATER = "scorebordupdater-1.0.jar";

    public ZipFile downloadDistributionZip(){
        try {
            URL theDistributionFile = new URL(BASE_URL + DISTR_ZIP);
            URLConnection theConnection = theDistributionFile.openConnection();
            // Only a read timeout is set; the connect timeout stays at the URLConnection default.
            theConnection.setReadTimeout(3000);
            try (ReadableByteChannel theChannelForDistrFile = Channels.newChannel(theConnection.getInputStream());
                 FileOutputStream theOutputStreamForDistrFile = new FileOutputStream(DISTR_ZIP)) {
                theOutputStreamForDistrFile.getChannel().transferFrom(theChannelForDistrFile, 0, Long.MAX_VALUE);
            }
            LOGGER.debug("Downloaded " + DISTR_ZIP);
            // The zip is saved in the working directory and opened from there; the caller must
            // close it.
            return new ZipFile(DISTR_ZIP);
        } catch (Exception e){
            // Every failure becomes an unchecked IllegalStateException, which both callers catch
            // as Exception.
            throw new IllegalStateException("Distribution zip file could not be downloaded !",e);
        }
    }

    public void doOnlineUpgrade(SimpleDoubleProperty aProgress){
        // Created up front so downloads and subfolders have a parent.
        new File(UPDATE_FOLDER).mkdirs();
        ZipFile theDistributionDescriptorFile = null;
        try {
            theDistributionDescriptorFile = downloadDistributionZip();
            double theTotalFileCount = theDistributionDescriptorFile.size();
            double theCurrentFileNr = 1;
            LOGGER.debug("Start downloads...");
            boolean isUpgradeNeeded = false;
            for (Enumeration<? extends ZipEntry> e = theDistributionDescriptorFile.entries(); e.hasMoreElements();){
                ZipEntry theEntry = e.nextElement();

                // Progress advances before directory entries are skipped, so every entry counts.
                // Example: 4 entries give 0.25, 0.5, 0.75 and 1.0.
                double theCurrentProgress = theCurrentFileNr++ / theTotalFileCount;
                aProgress.set(theCurrentProgress);

                if (theEntry == null || theEntry.isDirectory()){
                    continue;
                }


                //---------------------------------------
                //check of file van .zip reeds bestaat...
            
                DistributionObject theNewObj = new DistributionObject(theDistributionDescriptorFile.getInputStream(theEntry));            
                // The type from the descriptor becomes the file extension. Example: entry "lib/x"
                // with type "jar" is compared with local "lib/x.jar".
                String theExtention = "";
                if (theNewObj.getType() != null && theNewObj.getType().trim().length() > 0){
                    theExtention = "." + theNewObj.getType();
                }
                File theExistingFile = new File(theEntry.getName() + theExtention);
                DistributionObject theExistingObj = new DistributionObject(theExistingFile);
                if (theExistingObj.getChecksum() != theNewObj.getChecksum()){
                    //inhoud verschilt, dus download nieuwe verzie van web server
                    File theTargetFile = resolveInUpdateFolder(theEntry.getName() + theExtention);
                    // Local separators become "/" so the name forms a valid URL path.
                    URL theNetworkFile = new URL(BASE_URL + theEntry.getName().replace(File.separator, "/") + theExtention);
                    try (ReadableByteChannel theChannelForDownload = Channels.newChannel(theNetworkFile.openStream())) {
                    
                        //---------------------------------
                        //aanmaak bijhorende folder indien nodig voor entry
                        if (theEntry.getName().contains(File.separator)){
                            File theFolder = new File(UPDATE_FOLDER + File.separator + theEntry.getName().substring(0, theEntry.getName().lastIndexOf(File.separator)));
                            theFolder.mkdirs();
                        }

                        try (FileOutputStream theOutputStreamForDownload = new FileOutputStream(theTargetFile)) {
                            theOutputStreamForDownload.getChannel().transferFrom(theChannelForDownload, 0, Long.MAX_VALUE);
                        }
                    }
                    LOGGER.debug(theExistingFile + " was recenter. Upgrade nodig.");
                    isUpgradeNeeded = true;
                }
                //-------------------------------------------------
            }
            // Closed and deleted here because startUpdateInSeparateProcess ends the JVM.
            theDistributionDescriptorFile.close(); //cleanup van distritbituon descriptorfile
            new File(DISTR_ZIP).delete();
            LOGGER.debug("Downloads ok.");
            if (isUpgradeNeeded){
                startUpdateInSeparateProcess();
            }
        } catch (Exception e){
            LOGGER.error("Calvetra could not be upgraded !",e);
            IOUtils.closeQuietly(theDistributionDescriptorFile);
            new File(DISTR_ZIP).delete();
        }
    }

    /**
     * Resolves a descriptor name under the update folder using canonical paths. Names pointing at
     * the folder itself or outside it throw.
     */
    private static File resolveInUpdateFolder(String aRelativeName) throws IOException {
        File theBase = new File(UPDATE_FOLDER).getCanonicalFile();
        File theTarget = new File(theBase, aRelativeName).getCanonicalFile();
        if (theTarget.equals(theBase) || !theTarget.toPath().startsWith(theBase.toPath())){
            throw new IOException("Entry outside of update folder: " + aRelativeName);
        }
        return theTarget;
    }

    private void startUpdateInSeparateProcess() throws IOException {
        // A newer updater jar shipped in the download is copied into the working directory first,
        // so the started process runs it. If the copy fails, the existing jar is used.
        File theNewUpdater = new File(UPDATE_FOLDER + File.separator + "lib" + File.separator + UPDATER);
        if (theNewUpdater.exists()){
            try {
                Files.copy(theNewUpdater.toPath(), new File(UPDATER).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e){
                LOGGER.error("Problem with updater copy", e);
            }

        }
        LOGGER.debug("Start update-applicatie vanuit " + UPDATER);
        // Passes the current language to the updater as its only argument.
        ProcessBuilder processBuilder = new ProcessBuilder("java.exe", "-jar", UPDATER, Txt.taal);
        processBuilder.inheritIO();
        processBuilder.start();
        // Exits without waiting, so the updater can replace this application's files.
        System.exit(0);
    }

    /**
     * Returns true as soon as one entry's checksum differs from the local file. Download or read
     * failures are logged, the zip is closed and deleted, and the result is false.
     */
    public boolean isUpdateAvailable(){
    ZipFile theDistributionDescriptorFile = null;
    try {
        theDistributionDescriptorFile = downloadDistributionZip();

        boolean isUpgradeNeeded = false;
        for (Enumeration<? extends ZipEntry> e = theDistributionDescriptorFile.entries(); e.hasMoreElements();){
            ZipEntry theEntry = e.nextElement();

            if (theEntry == null || theEntry.isDirectory()){
                continue;
            }


            //------------------------------------------------------------
            //check of file van .zip reeds bestaat...

            DistributionObject theNewObj = new DistributionObject(theDistributionDescriptorFile.getInputStream(theEntry));            
            String theExtention = "";
            if (theNewObj.getType() != null && theNewObj.getType().trim().length() > 0){
                theExtention = "." + theNewObj.getType();
            }
            File theExistingFile = new File(theEntry.getName() + theExtention);
            DistributionObject theExistingObj = new DistributionObject(theExistingFile);
            if (theExistingObj.getChecksum() != theNewObj.getChecksum()){
                LOGGER.debug(theExistingFile + " is recenter. Upgrade nodig.");
                isUpgradeNeeded = true;
                break;
            }
        }
        theDistributionDescriptorFile.close(); //cleanup van distributuon descriptorfile
        return isUpgradeNeeded;
    } catch (Exception e){
        LOGGER.error("Ophalen van upgrade is niet gelukt.",e);
        IOUtils.closeQuietly(theDistributionDescriptorFile);
        new File(DISTR_ZIP).delete();
        return false;
    }
    }
}
