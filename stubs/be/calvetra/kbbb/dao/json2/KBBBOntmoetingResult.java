// Stand-in for be.calvetra.kbbb.dao.json2.KBBBOntmoetingResult (and its nested result types) of
// the maker's library (absent): one match of a KBBBOntmoeting, serialized with Gson, so the field
// names are the JSON names: state, teamMembers, result { points_played, points_to_play, high_run,
// turns, number_of_turns }, each pair as { home, away }.
package be.calvetra.kbbb.dao.json2;

public class KBBBOntmoetingResult {

	/** 0 normal, 4 forfeit home, 5 forfeit away */
	private int state;
	/** licences of the home and the away player */
	private long[] teamMembers;
	private Resultaat result = new Resultaat();

	public void setState(int aState) {
		state = aState;
	}

	/**
	 * @param aLicenties the licences of the home and the away player
	 * @throws NumberFormatException when a licence is not a number (nothing is set then)
	 */
	public void setTeamMembers(String[] aLicenties) {
		long[] theLeden = new long[aLicenties.length];
		for (int i = 0; i < aLicenties.length; i++) {
			theLeden[i] = Long.parseLong(aLicenties[i]);
		}
		teamMembers = theLeden;
	}

	public Resultaat getResult() {
		return result;
	}

	/**
	 * The figures of one match.
	 */
	public static class Resultaat {

		private ThuisUit<Integer> points_played = new ThuisUit<>();
		private ThuisUit<Integer> points_to_play = new ThuisUit<>();
		private ThuisUit<Integer> high_run = new ThuisUit<>();
		/** the series of each inning */
		private ThuisUit<int[]> turns = new ThuisUit<>();
		private int number_of_turns;

		public ThuisUit<Integer> getPoints_played() {
			return points_played;
		}

		public ThuisUit<Integer> getPoints_to_play() {
			return points_to_play;
		}

		public ThuisUit<Integer> getHigh_run() {
			return high_run;
		}

		public ThuisUit<int[]> getTurns() {
			return turns;
		}

		public void setNumber_of_turns(int aNumber) {
			number_of_turns = aNumber;
		}
	}

	/**
	 * A value for the home and for the away side.
	 */
	public static class ThuisUit<T> {

		private T home;
		private T away;

		public void setHome(T aHome) {
			home = aHome;
		}

		public void setAway(T anAway) {
			away = anAway;
		}
	}
}
