/*
 * Checks that StateUtil.saveMatchModel on the master merges a slave backup file. It writes one BWM
 * model as XML to the slave path and saves a second model. In the first round the meeting matches
 * and a stopped match is taken over. In the second round the match id differs and nothing is taken
 * over. In both rounds the slave file must be gone afterwards. Cleanup restores the property and
 * removes the master backup and the store tree.
 */
package be.calvetra.scorebord.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * On the master, saving the match backup takes over the stopped matches of the slave file
 * (backups/match-backup-<TYPE>-SLAVE.xml, written there through the share) only when it belongs to
 * the same meeting, and deletes that file either way.
 */
class MatchBackupTest extends AbstractScoreBordTest {

	private static final File SLAVE = new File(BASIS, "backups/match-backup-BWM-SLAVE.xml");

	@Test
	void masterNeemtGestopteMatchenVanDeSlaveOver() throws Exception {
		File theOpslag = new File(BASIS, "calvetra-db-backup");
		System.setProperty("calvetra.db", theOpslag.getPath());
		try {
			MatchModel theSlave = bwm("BW35");
			// Match 1 is stopped with a run of 7. Match 2 has a run of 3 but is not stopped, so
			// only match 1 may be taken over.
			theSlave.getMatches().get(1).setBeurten1(new ArrayList<>(Arrays.asList(7)));
			theSlave.getMatches().get(1).setStop(true);
			theSlave.getMatches().get(2).setBeurten1(new ArrayList<>(Arrays.asList(3)));
			Files.writeString(SLAVE.toPath(), new XStream().toXML(theSlave));
			MatchModel theMaster = bwm("BW35");
			StateUtil.saveMatchModel(theMaster);
			assertFalse(SLAVE.exists());
			MatchModel theBackup = StateUtil.getMatchModel(MatchTypeEnum.BWM, false);
			assertEquals(Arrays.asList(7), theBackup.getMatches().get(1).getBeurten1());
			assertTrue(theBackup.getMatches().get(1).isStop());
			// Match 2 stays empty on the master because the slave had not stopped it.
			assertEquals(0, theBackup.getMatches().get(2).getBeurten1().size());

			Files.writeString(SLAVE.toPath(), new XStream().toXML(theSlave));
			// BW36 is not the slave's BW35, so the file is still deleted but match 1 stays empty.
			StateUtil.saveMatchModel(bwm("BW36"));
			assertFalse(SLAVE.exists());
			assertEquals(0, StateUtil.getMatchModel(MatchTypeEnum.BWM, false).getMatches().get(1).getBeurten1().size());
			// the master's own uploads to the central store run on threads: wait for the last one
			Path theUpload = new File(theOpslag, "matchmodellen/BL99/BL99%2FTESTPC%2Fmatch-backup-BWM.xml.xml").toPath();
			// A read error while the upload file does not exist yet counts as "not yet". The wait
			// gives up after 5.
			wachtOp(() -> {
				try {
					return Files.readString(theUpload).contains("BW36");
				} catch (Exception e) {
					return false;
				}
			}, 5);
		} finally {
			System.clearProperty("calvetra.db");
			new File(BASIS, "backups/match-backup-BWM.xml").delete();
			try (Stream<Path> thePaden = Files.walk(theOpslag.toPath())) {
				// Reverse order deletes files before the folders that hold them.
				thePaden.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	private static MatchModel bwm(String aMatchId) {
		// The true flag asks StateUtil for a new BWM model. The names make each match look filled
		// in.
		MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.BWM, true);
		theModel.setMatchId(aMatchId);
		for (Match m : theModel.getMatches()) {
			m.setNaam1("THUIS");
			m.setNaam2("BEZOEKER");
		}
		return theModel;
	}
}
