/*
 * Replaces the inherited player and club maps with the maps returned by KAVVVDatabase.db() and
 * KAVVVClubs.db(). Reading the calendar adds nothing.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kavvv.KAVVVClubs;
import be.calvetra.kavvv.KAVVVDatabase;

public class KAVVVDatabaseProxy extends AbstractDatabaseProxy {

	@Override
	public void leesSpelersUitDb() {
		spelers = KAVVVDatabase.db();
	}

	@Override
	public void leesClubsUitDb() {
		clubs = KAVVVClubs.db();
	}

	@Override
	public void leesKalenderUitDb() {

	}

}
