/*
 * Downloads a document from the site by scraping two HTML pages. From the main page it takes the
 * link whose text is aComp. From the competition page behind that link it takes the link whose
 * text is aDocType. It then streams the file behind that last link into aDocFile. Any failure is
 * logged and thrown again as a RuntimeException.
 */
package be.calvetra.scorebord.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

public class BiljartPoint {
    private static final String BILJARTPOINT_URL = "https://biljartpoint.nl/";
    private static final Logger LOGGER = Logger.getLogger(BiljartPoint.class);

    public void readDoc(String aComp, String aDocType, File aDocFile) {
        try {
            // Scanner splits on whitespace by default, so appending its tokens removes all
            // whitespace from the page. That turns "<a href=" into "<ahref=", which is the form
            // getLink searches for.
            Scanner sc = new Scanner(new URL(BILJARTPOINT_URL + "index.php?district=139").openStream());
            StringBuilder sb = new StringBuilder();
            while (sc.hasNext()) {
                sb.append(sc.next());
            }
            String theMainPage = sb.toString();
            sc.close();
            LOGGER.debug("Hoofdpagina lezen van BiljartPoint voor " + aComp);

            //get competition link
            String theLink = getLink(theMainPage, aComp);
            LOGGER.debug("Doc-link = " + theLink);

            // The competition link is joined to the base URL, but the document link below is
            // opened exactly as found.
            sc = new Scanner(new URL(BILJARTPOINT_URL + theLink).openStream());
            sb = new StringBuilder();
            while (sc.hasNext()) {
                sb.append(sc.next());
            }
            sc.close();
            String theCompPage = sb.toString();
            LOGGER.debug("Detailpagina lezen van BiljartPoint");

            //get link to docs
            String theDocLink = getLink(theCompPage, aDocType);
            LOGGER.debug("Doc-link = " + theDocLink);


            //reading document
            HttpsURLConnection connection = (HttpsURLConnection) new URL(theDocLink).openConnection();
            connection.setRequestProperty("Accept", "application/octet-stream");
            connection.setRequestProperty("Accept-Encoding", "binary");
            LOGGER.debug("result: " + connection.getResponseCode() + " - " + connection.getResponseMessage());
            // The response code is only logged. The content is cast to InputStream and copied in
            // chunks of 4096 bytes into aDocFile, which is created or overwritten.
            try (InputStream input = (InputStream) connection.getContent()) {

                byte[] buffer = new byte[4096];
                int n = -1;

                LOGGER.debug("Wegschrijven naar " + aDocFile);
                try (OutputStream output = new FileOutputStream(aDocFile)) {
                    while ((n = input.read(buffer)) != -1) {
                        output.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Probleem bij lezen van " + BILJARTPOINT_URL, e);
            throw new RuntimeException("Probleem bij lezen van " + BILJARTPOINT_URL, e);
        }
    }

    /**
     * Finds the first ">key<", walks back to the nearest ahref=", and returns the text up to the
     * first quote. Example: ahref="a.php"class="b">key< gives a.php. If the key is missing,
     * indexOf returns -1 and substring throws, which readDoc catches.
     */
    private String getLink(String aPage, String aKey) {
        int thePos = aPage.indexOf(">" + aKey + "<");
        int i = thePos;
        while (!aPage.substring(i, i + 7).equals("ahref=\"") && i > 0) i = i - 1;
        String theLink = aPage.substring(i + 7, thePos - 1);
        if (theLink.contains("\"")) theLink = theLink.substring(0, theLink.indexOf('\"'));
        return theLink;
    }
}
