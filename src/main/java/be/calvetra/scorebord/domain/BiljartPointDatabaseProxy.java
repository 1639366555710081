/*
 * Downloads Word (.docx) files named after the match type and extracts their plain text with
 * Apache POI. It turns the tab-separated rows into the inherited spelers, clubs and kalender
 * collections. Each of the three read methods creates c:/temp when missing and downloads its own
 * file into it. The download URL is built from system property calvetra.kapu.url, or a built-in
 * default when that is unset. Each method skips the first text line and walks the rest. Players
 * and clubs both come from <type>Spelers.docx, whose rows hold two side-by-side column groups (0-2
 * and 4-6), and the calendar comes from <type>Kalender.docx. leesKalenderUitDb resolves team names
 * through getClubs(), so its license numbers depend on what that map holds when it runs.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbMatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Haal informatie uit Word bestanden voor biljartpunt.
 */
public class BiljartPointDatabaseProxy extends AbstractDatabaseProxy {
    private static final Logger LOGGER = Logger.getLogger(BiljartPointDatabaseProxy.class);

    public static final String KAPU = "KAPU";
    public static final String PDF = "PDF";

    /**
     * Match type given to the constructor; it prefixes both downloaded file names and, compared
     * with KAPU, decides which slot of the te-spelen array a player's number goes into.
     */
    private String myMatchType;

    public BiljartPointDatabaseProxy(String aMatchType) {
        myMatchType = aMatchType;
    }

    @Override
    public void leesSpelersUitDb() {
        File theTemp = new File("c:/temp");

        if (!theTemp.exists()) {
            theTemp.mkdirs();
        }

        // Download spelerslijst
        String theFilename = myMatchType + "Spelers.docx";
        String theLocalFilename = "c:/temp/" + theFilename;
        BilhartDatabaseProxy.downloadExcel(System.getProperty("calvetra.kapu.url", "https://downloads.example/kapu/") + theFilename, theLocalFilename);

        String theBody;

        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(theLocalFilename))) {
            try (XWPFWordExtractor xwpfWordExtractor = new XWPFWordExtractor(doc)) {
                theBody = xwpfWordExtractor.getText();
            }

            // Maak objecten aan en voeg toe aan korven.
            BufferedReader r = new BufferedReader(new StringReader(theBody));

            // Koppen overslaan
            r.readLine();
            String theLine = "";
            String theClub1 = "";
            String theClub2 = "";

            while ((theLine = r.readLine()) != null) {
                if (StringUtils.isBlank(theLine)) {
                    continue;
                }

                // Limit -1 keeps trailing empty columns, so a row whose right-hand group is blank
                // still has indexes 4 to 6 to test.
                String[] parts = theLine.split("\t", -1);

                // Club heading row in the left group: first column filled, second empty, third
                // filled; that club then applies to every following left-group player row until
                // the next heading.
                if (StringUtils.isNotBlank(parts[0]) && StringUtils.isBlank(parts[1]) && StringUtils.isNotBlank(parts[2])) {
                    theClub1 = parts[0].trim();
                }

                // Same heading test for the right-hand group, tracked in its own variable so the
                // two groups can run through different clubs.
                if (StringUtils.isNotBlank(parts[4]) && StringUtils.isBlank(parts[5]) && StringUtils.isNotBlank(parts[6])) {
                    theClub2 = parts[4].trim();
                }

                // Player row: the first column holds license and name split at the first space,
                // e.g. "1234 X Y" gives license "1234" and name "X Y".
                if (StringUtils.isNotBlank(parts[0]) && StringUtils.isNotBlank(parts[1]) && StringUtils.isNotBlank(parts[2])) {
                    String theLic = parts[0].substring(0, parts[0].indexOf(" "));
                    String theNaam = parts[0].substring(parts[0].indexOf(" ") + 1);
                    be.calvetra.kbbb.Speler theSpeler = new be.calvetra.kbbb.Speler(theLic, theNaam, theClub1);
                    // Only one of the eight slots gets the number from column 2: slot 0 for KAPU,
                    // slot 2 for every other type; the rest stay 0.
                    theSpeler.setTeSpelen(myMatchType.equals(KAPU) ? new int[]{maakCijfer(parts[2]), 0, 0, 0, 0, 0, 0, 0} : new int[]{0, 0, maakCijfer(parts[2]), 0, 0, 0, 0, 0});
                    // Keyed by license, so a license listed twice keeps the player from the later
                    // row.
                    spelers.put(theLic, theSpeler);
                }

                if (StringUtils.isNotBlank(parts[4]) && StringUtils.isNotBlank(parts[5]) && StringUtils.isNotBlank(parts[6])) {
                    String theLic = parts[4].substring(0, parts[4].indexOf(" "));
                    String theNaam = parts[4].substring(parts[4].indexOf(" ") + 1);
                    be.calvetra.kbbb.Speler theSpeler = new be.calvetra.kbbb.Speler(theLic, theNaam, theClub2);
                    theSpeler.setTeSpelen(myMatchType.equals(KAPU) ? new int[]{maakCijfer(parts[6]), 0, 0, 0, 0, 0, 0, 0} : new int[]{0, 0, maakCijfer(parts[6]), 0, 0, 0, 0, 0});
                    spelers.put(theLic, theSpeler);
                }
            }
        } catch (IOException e) {
            // Only logged; players put into spelers before the failure stay there.
            LOGGER.error("Kan " + theLocalFilename + " niet lezen", e);
        }
    }

    /**
     * Reads the integer in a cell, falling back to its leading digits when the whole trimmed text
     * is not a number: " 30*" fails the first parse, the loop collects "30" and 30 is returned.
     */
    private static int maakCijfer(String aString) {
        try {
            return Integer.parseInt(aString.trim());
        } catch (NumberFormatException e) {
            String theDigits = "";
            String theTrimmed = aString.trim();
            for (int i = 0; Character.isDigit(theTrimmed.charAt(i)); i++) {
                theDigits += theTrimmed.charAt(i);
            }
            return Integer.parseInt(theDigits);
        }
    }

    @Override
    public void leesClubsUitDb() {
        List<Club> theClubs = new ArrayList<Club>();
        File theTemp = new File("c:/temp");

        if (!theTemp.exists()) {
            theTemp.mkdirs();
        }

        // Download spelerslijst
        String theFilename = myMatchType + "Spelers.docx";
        String theLocalFilename = "c:/temp/" + theFilename;
        BilhartDatabaseProxy.downloadExcel(System.getProperty("calvetra.kapu.url", "https://downloads.example/kapu/") + theFilename, theLocalFilename);

        String theBody;

        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(theLocalFilename))) {
            try (XWPFWordExtractor xwpfWordExtractor = new XWPFWordExtractor(doc)) {
                theBody = xwpfWordExtractor.getText();
            }

            BufferedReader r = new BufferedReader(new StringReader(theBody));

            // Koppen overslaan
            r.readLine();
            String theLine = "";

            while ((theLine = r.readLine()) != null) {
                if (StringUtils.isBlank(theLine)) {
                    continue;
                }

                String[] parts = theLine.split("\t", -1);

                // Only heading rows produce clubs, for both column groups: column 2 is passed in
                // the id position and column 0 as the name.
                if (StringUtils.isNotBlank(parts[0]) && StringUtils.isBlank(parts[1]) && StringUtils.isNotBlank(parts[2])) {
                    theClubs.add(new Club(parts[2].trim(), parts[0].trim(), ""));
                }
                if (StringUtils.isNotBlank(parts[4]) && StringUtils.isBlank(parts[5]) && StringUtils.isNotBlank(parts[6])) {
                    theClubs.add(new Club(parts[6].trim(), parts[4].trim(), ""));
                }
            }
        } catch (IOException e) {
            LOGGER.error("Kan " + theLocalFilename + " niet lezen", e);
        }

        // Sorting by id and then name puts clubs with the same id next to each other in a fixed
        // order, which the numbering below depends on.
        theClubs.sort(new Comparator<Club>() {
            @Override
            public int compare(final Club c1, final Club c2) {
                int theCompare = c1.getId().compareTo(c2.getId());
                return theCompare != 0 ? theCompare : c1.getNaam().compareTo(c2.getNaam());
            }
        });

        List<Club> theUniqueClubs = new ArrayList<Club>();
        int i = 0;
        String theOldId = "zz";
        // Numbers clubs within each run of equal ids: ids 12, 12, 15 become 12-1, 12-2 and 15-1,
        // so heading rows that share an id no longer collide as map keys.
        for (Club c : theClubs) {
            if (c.getId().equals(theOldId)) {
                i++;
            } else {
                i = 1;
                theOldId = c.getId();
            }
            theUniqueClubs.add(new Club(c.getId() + "-" + i, c.getNaam(), ""));
        }

        // Keyed by the suffixed id, so an existing entry is replaced only when its key is equal.
        for (Club c : theUniqueClubs) {
            clubs.put(c.getId(), c);
        }
    }

    @Override
    public void leesKalenderUitDb() {
        // Read before the calendar is parsed so team names can be turned into club ids below.
        Map<String, Club> theClubs = getClubs();

        File theTemp = new File("c:/temp");

        if (!theTemp.exists()) {
            theTemp.mkdirs();
        }

        // Download kalender
        String theFilename = myMatchType + "Kalender.docx";
        String theLocalFilename = "c:/temp/" + theFilename;
        BilhartDatabaseProxy.downloadExcel(System.getProperty("calvetra.kapu.url", "https://downloads.example/kapu/") + theFilename, theLocalFilename);

        String theBody;

        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(theLocalFilename))) {
            try (XWPFWordExtractor xwpfWordExtractor = new XWPFWordExtractor(doc)) {
                theBody = xwpfWordExtractor.getText();
            }

            // Maak objecten aan en voeg toe aan korven.
            BufferedReader r = new BufferedReader(new StringReader(theBody));

            // Koppen overslaan
            r.readLine();
            String theLine = "";
            // Running count of matches per round, keyed by the short round name such as R3.
            Map<String, Integer> theVolgnrs = new HashMap<String, Integer>();
            String theRonde = "";
            KbbbMatch m;
            Integer theVolgnr;

            while ((theLine = r.readLine()) != null) {
                if (StringUtils.isBlank(theLine)) {
                    continue;
                }

                String[] parts = theLine.split("\t", -1);
                // Prints the column count and then every column to standard output for each
                // non-blank line.
                System.out.println(parts.length);

                for (String part : parts) {
                    System.out.println(part);
                }

                // Round heading row: only the first column filled, and "Ronde 3" becomes "R3". The
                // counter is created only the first time, so a repeated heading continues the
                // numbering instead of restarting it.
                if (StringUtils.isNotBlank(parts[0]) && StringUtils.isBlank(parts[1]) && StringUtils.isBlank(parts[2])) {
                    theRonde = parts[0].replace("Ronde ", "R");
                    if (!theVolgnrs.containsKey(theRonde)) {
                        theVolgnrs.put(theRonde, new Integer(0));
                    }
                }

                // Match row: first three columns filled; the id is round plus running number, e.g.
                // the second match after "Ronde 3" gets R3-2. Column 2 is the home team and column
                // 4 the visitors.
                if (StringUtils.isNotBlank(parts[0]) && StringUtils.isNotBlank(parts[1]) && StringUtils.isNotBlank(parts[2])) {
                    theVolgnr = theVolgnrs.get(theRonde) + 1;
                    theVolgnrs.put(theRonde, theVolgnr);

                    m = new KbbbMatch();
                    m.setId(theRonde + "-" + theVolgnr);
                    m.setBezoekersPloeg(parts[4]);

                    // Licentienummer bezoekers club opzoeken
                    for (Map.Entry<String, Club> c : theClubs.entrySet()) {
                        // Takes the id of the first club, in the map's iteration order, whose name
                        // equals the team text exactly; if no name matches, the license stays
                        // unset, and if several clubs share the name, the one picked depends on
                        // that order.
                        if (c.getValue().getNaam().equals(m.getBezoekersPloeg())) {
                            m.setBezoekersLicentie(c.getValue().getId());
                            break;
                        }
                    }

                    // The date is the text after the first space of column 0, read by position as
                    // two-digit day, separator, two-digit month, separator, four-digit year; the
                    // next line rebuilds it as yyyy-mm-dd so that plain string order is date
                    // order.
                    m.setDatum(parts[0].substring(parts[0].indexOf(" ") + 1));
                    m.setDatum(m.getDatum().substring(6) + "-" + m.getDatum().substring(3, 5) + "-" + m.getDatum().substring(0, 2));
                    m.setThuisPloeg(parts[2]);

                    // Licentienummer thuisclub opzoeken.
                    for (Map.Entry<String, Club> c : theClubs.entrySet()) {
                        if (c.getValue().getNaam().equals(m.getThuisPloeg())) {
                            m.setThuisLicentie(c.getValue().getId());
                            break;
                        }
                    }
                    kalender.add(m);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Kan " + theLocalFilename + " niet lezen", e);
        }

        // Sorteer op datum.
        kalender.sort(new Comparator<KbbbMatch>() {
            @Override
            public int compare(final KbbbMatch m1, final KbbbMatch m2) {
                // Comparing strings is chronological only while every date is still yyyy-mm-dd,
                // which is why the display conversion waits until after this sort; the whole list
                // is sorted, including entries it already held before this call.
                return m1.getDatum().compareTo(m2.getDatum());
            }
        });

        // Converteer datum
        SimpleDateFormat theDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat theOriginalFormat = new SimpleDateFormat("yyyy-MM-dd");

        for (KbbbMatch m : kalender) {
            try {
                // Turns yyyy-mm-dd into dd-MM-yyyy for display; a date that does not parse keeps
                // its sortable form.
                m.setDatum(theDisplayFormat.format(theOriginalFormat.parse(m.getDatum())));
            } catch (ParseException e) {
                // NOOP
            }
        }
    }
}
