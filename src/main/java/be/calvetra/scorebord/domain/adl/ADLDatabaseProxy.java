/*
 * Exchanges league data with an FTP server. Players and teams are both built from one downloaded
 * player JSON file, and calendar entries are built from a calendar JSON file, with team names
 * looked up among the loaded clubs. For upload, buildJsonFile turns a MatchModel into a result
 * JSON file in the local output folder. writeModelToDb then sends that same file to the server's
 * /in/ folder, so buildJsonFile must run first. The clubs must be loaded before the calendar,
 * because each calendar entry needs its team names.
 */
package be.calvetra.scorebord.domain.adl;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.domain.AbstractDatabaseProxy;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.print.PrintUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * Proxy implementatie om te communiceren met ADL web.
  */
public class ADLDatabaseProxy extends AbstractDatabaseProxy {

    private static final Logger LOGGER = Logger.getLogger(ADLDatabaseProxy.class);

    /**
     * Players and clubs are both read from the same Gegevens_Spelers.json on this server. Matches
     * come from Kalender.json. The account's password is a setting (JVM option), not part of the
     * program.
     */
    private static final ConnectionProvider CONNECTION_PROVIDER = new ConnectionProvider(System.getProperty("calvetra.adl.ftp", "ftp.league.example"), "<FTP_USER>", System.getProperty("calvetra.adl.ftp.password", ""));

    @Override
    public void leesSpelersUitDb() {
        // A null result means nothing was fetched, and the player map is left as it was.
        String theJson = JsonDAOUtil.getJson("/out/", "Gegevens_Spelers.json", CONNECTION_PROVIDER);
        if (theJson == null) {
            return;
        }
        Gson gson = new GsonBuilder().create();
        List<ADLSpeler> theList = gson.fromJson(theJson, new TypeToken<List<ADLSpeler>>() {
        }.getType());
        for (ADLSpeler theSpeler : theList) {
            // The key and licence are the numeric player ID as text, and the name is family name
            // then first name. The club field holds the team name, not the team ID. TSP is placed
            // at index 2 of the int array, and the other slots are zero.
            Speler s = new Speler("" + theSpeler.getSpeler_ID(), theSpeler.getFamilienaam() + " " + theSpeler.getVoornaam(), theSpeler.getPloegnaam(), new int[]{0,0,theSpeler.getTSP(),0,0,0,0,0});
            // A player ID that appears again replaces the earlier entry.
            spelers.put("" + theSpeler.getSpeler_ID(), s);
        }
        LOGGER.debug(spelers.size() + " players retrieved");
    }

    @Override
    public void leesClubsUitDb() {
        // The same player file is downloaded a second time. Teams come only from players' team
        // fields, so a team with no players in the file is not listed.
        String theJson = JsonDAOUtil.getJson("/out/", "Gegevens_Spelers.json", CONNECTION_PROVIDER);
        if (theJson == null) {
            return;
        }
        LOGGER.debug("read: " + theJson);
        Gson gson = new GsonBuilder().create();
        List<ADLSpeler> theList = gson.fromJson(theJson, new TypeToken<List<ADLSpeler>>() {
        }.getType());
        for (ADLSpeler theSpeler : theList) {
            // Many players share one team, and repeated Ploeg_ID keys collapse into a single club
            // entry. The team ID serves as both the map key and the licence.
            clubs.put("" + theSpeler.getPloeg_ID(), new Club("" + theSpeler.getPloeg_ID(), theSpeler.getPloegnaam(), ""));
        }
        LOGGER.debug(clubs.size() + " teams retrieved");
    }

    @Override
    public void leesKalenderUitDb() {
        String theJson = JsonDAOUtil.getJson("/out/", "Kalender.json", CONNECTION_PROVIDER);
        if (theJson == null) {
            return;
        }
        Gson gson = new GsonBuilder().create();
        List<ADLMatch> theList = gson.fromJson(theJson, new TypeToken<List<ADLMatch>>() {
        }.getType());
        for (ADLMatch theMatch : theList) {
            try {
                // Each match key is the home department, a dash, and the match ID, for example
                // "Geel/Gelb-4200". If a team ID is not among the loaded clubs, get returns null
                // and getNaam throws. The match is then skipped and logged below.
                KbbbMatch m = new KbbbMatch(theMatch.getThuisploeg_Afdeling() + "-" + theMatch.getOntmoeting_ID(),
                        theMatch.getOntmoeting_Datum(),
                        theMatch.getOntmoeting_Thuisploeg_ID() + "", getClubs().get(theMatch.getOntmoeting_Thuisploeg_ID() + "").getNaam(),
                        theMatch.getOntmoeting_Uitploeg_ID() + "", getClubs().get(theMatch.getOntmoeting_Uitploeg_ID() + "").getNaam(),
                        new ArrayList<>());
                kalender.add(m);
            } catch (Exception e) {
                // This catch also covers the case where leesClubsUitDb has not run or found
                // nothing: every match then fails here and the calendar stays empty.
                LOGGER.error("Invalid calendar match " + theMatch, e);
                LOGGER.error("Known clubs: " + getClubs());
            }
        }
        LOGGER.debug(kalender.size() + " matches retrieved");

        // Sort the list
        kalender.sort(new Comparator<KbbbMatch>() {
            @Override
            public int compare(KbbbMatch m1, KbbbMatch m2) {
                // As in the TRVR proxy, the text comparison is chronological only for yyyy-MM-dd
                // dates, which is why sorting comes before the reformat below.
                return m1.getDatum().compareTo(m2.getDatum());
            }
        });
        // Change the date formats.
        SimpleDateFormat theDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat theOriginalFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (KbbbMatch m : kalender) {
            try {
                // A parse failure keeps the original string, so that entry still shows in
                // yyyy-MM-dd form.
                m.setDatum(theDisplayFormat.format(theOriginalFormat.parse(m.getDatum())));
            } catch (ParseException e) {
                // Can't convert date, just ignore
            }
        }
    }

    @Override
    public String buildJsonFile(MatchModel aModel) {
        // Start de JSON op
        String theFileName = PrintUtil.buildOutputFolder() + File.separator + PrintUtil.cleanFileName(aModel.getMatchId() + ".json", "");
        // This path is rebuilt in the same way by writeModelToDb, which uploads the file written
        // here.
        LOGGER.debug("JSON wegschrijven naar " + theFileName);
        try {
            // 1) Lees de wedstrijd in in de structuur
            ADLResultaat theResult = new ADLResultaat();
            theResult.setScorebord("Calvetra");
            try {
                // Each ID that is not numeric leaves its int field at 0 rather than stopping the
                // export.
                theResult.setOntmoeting_ID(Integer.parseInt(aModel.getMatchId()));
            } catch (NumberFormatException e) {
            }
            try {
                theResult.setThuisploeg_ID(Integer.parseInt(aModel.getThuisNr()));
            } catch (NumberFormatException e) {
            }
            try {
                theResult.setUitploeg_ID(Integer.parseInt(aModel.getBezoekersNr()));
            } catch (NumberFormatException e) {
            }
            // Wedstrijden starts as null in ADLResultaat, so the list has to exist before the loop
            // adds to it.
            theResult.setWedstrijden(new ArrayList<>());
            int theIndex = 1;
            for (Match m : aModel.getMatches()) {
                List<Integer> theBeurtenThuis = m.getBeurten1();
                List<Integer> theBeurtenBezoekers = m.getBeurten2();

                // A player's score is the sum of their series, and the high run is the largest
                // single series. For example, turns [3, 0, 5] give a score of 8, a high run of 5,
                // and a BRT of 3.
                int theScoreThuis = 0;
                int theHRThuis = 0;
                for (Integer serie : theBeurtenThuis) {
                    if (serie > theHRThuis) {
                        theHRThuis = serie;
                    }
                    theScoreThuis += serie;
                }
                int theScoreBezoekers = 0;
                int theHRBezoekers = 0;
                for (Integer serie : theBeurtenBezoekers) {
                    if (serie > theHRBezoekers) {
                        theHRBezoekers = serie;
                    }
                    theScoreBezoekers += serie;
                }

                ADLWedstrijd w = new ADLWedstrijd();
                // wedstrijd ID = match ID gevolgd door het volgnummer
                try {
                    // The ID is the match ID and the sequence number joined as text, then parsed.
                    // For example, "4200" and game 2 give 42002. A joined value too large for an
                    // int throws, which leaves the ID at 0.
                    w.setWedstrijd_ID(Integer.parseInt(aModel.getMatchId() + theIndex));
                } catch (NumberFormatException e) {
                }
                try {w.setSpeler_thuis_ID(Integer.parseInt(m.getLicentie1()));} catch (NumberFormatException e) {}
                w.setSpeler_thuis_TSP(m.getTeSpelen1());
                w.setSpeler_thuis_GSP(theScoreThuis);
                w.setSpeler_thuis_HR(theHRThuis);
                w.setSpeler_thuis_FF(m.isFF1() ? 1 : 0);
                // The turn count is taken from the home player's list only.
                w.setBRT(m.getBeurten1().size());
                try {w.setSpeler_uit_ID(Integer.parseInt(m.getLicentie2()));} catch (NumberFormatException e) {}
                w.setSpeler_uit_TSP(m.getTeSpelen2());
                w.setSpeler_uit_GSP(theScoreBezoekers);
                w.setSpeler_uit_HR(theHRBezoekers);
                w.setSpeler_uit_FF(m.isFF2() ? 1 : 0);

                // The home/away fields above are filled the same way either way. Only the
                // white/yellow assignment of IDs and score sheets swaps here.
                if (m.isOmgewisseld()) {
                    // omgewisseld => player2 = white
                    try {w.setSpeler_wit_ID(Integer.parseInt(m.getLicentie2()));} catch (NumberFormatException e) {}
                    try {w.setSpeler_geel_ID(Integer.parseInt(m.getLicentie1()));} catch (NumberFormatException e) {}
                    w.setSpeler_wit_Scoresheet(m.getBeurten2().stream().mapToInt(Integer::intValue).toArray());
                    w.setSpeler_geel_Scoresheet(m.getBeurten1().stream().mapToInt(Integer::intValue).toArray());
                } else {
                    // player1 = white
                    try {w.setSpeler_wit_ID(Integer.parseInt(m.getLicentie1()));} catch (NumberFormatException e) {}
                    try {w.setSpeler_geel_ID(Integer.parseInt(m.getLicentie2()));} catch (NumberFormatException e) {}
                    w.setSpeler_wit_Scoresheet(m.getBeurten1().stream().mapToInt(Integer::intValue).toArray());
                    w.setSpeler_geel_Scoresheet(m.getBeurten2().stream().mapToInt(Integer::intValue).toArray());
                }
                theResult.getWedstrijden().add(w);
                theIndex++;
            }

            // 2) schrijf weg naar file
            String theJson = new GsonBuilder().disableHtmlEscaping().create().toJson(theResult);

            // Any failure, including a null turn list or an unwritable folder, is caught by the
            // outer catch, which makes the method return null instead of a path.
            try (BufferedWriter w = new BufferedWriter(new FileWriter(theFileName))) {
                w.write(theJson);
                w.newLine();
                w.flush();
            }
            return theFileName;
        } catch (Exception e) {
            LOGGER.error("Database update niet gebeurd", e);
            return null;
        }
    }

    @Override
    public int writeModelToDb(MatchModel aModel) {
        LOGGER.debug("Stuur de JSON naar de FTP server...");
        // Returns 0 after a successful upload and -1 on any failure.
        FTPClient ftp = new FTPClient();
        FTPClientConfig config = new FTPClientConfig();
        ftp.configure(config);
        try {
            ftp.connect(CONNECTION_PROVIDER.getAddress());
            ftp.login(CONNECTION_PROVIDER.getUser(), CONNECTION_PROVIDER.getPassword());
            // The return value of login is not checked separately. Success is judged only by this
            // reply code.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                LOGGER.error("Could not connect to ADL FTP.  Code = " + reply);
                ftp.disconnect();
                return -1;
            }
            LOGGER.debug("Connected to ADL FTP.");
            // The transfer runs in passive mode.
            ftp.enterLocalPassiveMode();
            // This must match the path used by buildJsonFile. A missing file throws here and
            // results in -1.
            String theFileName = PrintUtil.buildOutputFolder() + File.separator + PrintUtil.cleanFileName(aModel.getMatchId() + ".json", "");
            try (FileInputStream in = new FileInputStream(new File(theFileName))) {
                // The remote name uses the raw match ID with no cleaning, so it can differ from
                // the local file name.
                if (!ftp.storeFile("/in/" + aModel.getMatchId() + ".json", in)) {
                    LOGGER.error("Upload naar ADL FTP mislukt.  Code = " + ftp.getReplyCode());
                    // This early return skips logout, but the finally block still disconnects.
                    return -1;
                }
                ftp.logout();
            }
        } catch (Exception e) {
            LOGGER.error("Exceptie bij FTP naar ADL", e);
            return -1;
        } finally {
            // The connection is closed on every path, and errors while disconnecting are ignored.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                }
            }
        }
        LOGGER.debug("FTP OK.");
        return 0;
    }

}
