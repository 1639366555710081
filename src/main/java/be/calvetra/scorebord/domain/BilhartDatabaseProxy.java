/*
 * Gets players and the individual calendar by downloading Excel files into c:/temp and parsing
 * them with ExcelDatabaseProxy. The download base address comes from the system property
 * calvetra.bilhart.url, with a built-in default. The proxy is an eagerly created singleton. Clubs
 * hold one fixed entry, and the team calendar read does nothing, so getKalender stays empty.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbIndivMatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * {@link IDatabaseProxy} voor de Bilhart-database
 */
public class BilhartDatabaseProxy extends AbstractDatabaseProxy {
    private static final Logger LOGGER = Logger.getLogger(BilhartDatabaseProxy.class);

    private static final BilhartDatabaseProxy instance = new BilhartDatabaseProxy();

    private BilhartDatabaseProxy() {
        super();
    }

    /**
     * @return De singleton <code>instance</code>.
     */
    public static BilhartDatabaseProxy getInstance() {
	return instance;
    }

    @Override
    public void leesSpelersUitDb() {
        File theTemp = new File("c:/temp"); //$NON-NLS-1$
        if (!theTemp.exists()) {
            // The directory must exist before the download writes its .part file next to the
            // target.
            theTemp.mkdirs();
        }
        String theFilename = "c:/temp/BilhartSpelers.xls"; //$NON-NLS-1$
        downloadExcel(System.getProperty("calvetra.bilhart.url", "https://scoreboard-data.example/club/") + "Spelers.xls", theFilename); //$NON-NLS-1$
        // If the download failed, the file already at this path from an earlier run, if there is
        // one, is the one read.
        ExcelDatabaseProxy.leesSpelersFromExcel(theFilename, spelers);
    }

    @Override
    public void leesKalenderUitDb() {
    }

    @Override
    public void leesClubsUitDb() {
        // One fixed club under key BILHART, so getClubs runs this read only once.
        clubs.put("BILHART", new Club("BILHART", "Bilhart", ""));
    }

    private void leesIndivKalenderUitDb() {
        File theTemp = new File("c:/temp"); //$NON-NLS-1$
        if (!theTemp.exists()) {
            theTemp.mkdirs();
        }
        String theFilename = "c:/temp/BilhartKalender.xlsx"; //$NON-NLS-1$
        downloadExcel(System.getProperty("calvetra.bilhart.url", "https://scoreboard-data.example/club/") + "Kalender.xlsx", theFilename); //$NON-NLS-1$
        ExcelDatabaseProxy.leesKalenderFromExcel(theFilename, indivKalender);
    }

    /**
     * Download the given URL information to the given file
     *
     * @param anUrl
     * @param aFilename
     */
    public static void downloadExcel(String anUrl, String aFilename) {
	LOGGER.debug("Downloading " + anUrl + " to " + aFilename);         //$NON-NLS-1$ //$NON-NLS-2$
        // The URL stream opens before the output file. The data goes to a ".part" file that only
        // replaces the target once the transfer completes, so a failure leaves the target untouched.
        File thePart = new File(aFilename + ".part"); //$NON-NLS-1$
        try (ReadableByteChannel readableByteChannel = Channels.newChannel(new URL(anUrl).openStream());
                FileOutputStream fileOutputStream = new FileOutputStream(thePart);
                FileChannel fileChannel = fileOutputStream.getChannel()) {
            // With Long.MAX_VALUE as the count, copying goes on until the source stream ends.
            fileChannel.transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
        } catch (Exception e) {
            // Any failure, including a malformed URL or a failed open, deletes the partial file
            // and returns without touching the target.
            e.printStackTrace();
            thePart.delete();
            return;
        }
        try {
            Files.move(thePart.toPath(), new File(aFilename).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // A failed move is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public List<KbbbIndivMatch> getIndivKalender() {
        // Overrides the base getter to load lazily, downloading the calendar on the first call
        // that finds the list empty.
        if (indivKalender.isEmpty()) {
            leesIndivKalenderUitDb();
        }
        return indivKalender;
    }
}
