package be.calvetra.scorebord;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main in its own JVM the way a user starts it (see scorebord.sh): the JavaFX jars
 * of the test class path on the module path, the rest on the class path, a working folder, one input
 * text on stdin. For the console programs that end with System.exit.
 */
public final class KindProces {

	/** Exit code and everything the program printed (stdout, then stderr). */
	public static final class Resultaat {
		public final int code;
		public final String uit;
		public final String fout;

		Resultaat(int aCode, String aUit, String aFout) {
			code = aCode;
			uit = aUit;
			fout = aFout;
		}

		@Override
		public String toString() {
			return "exit " + code + "\n--- stdout\n" + uit + "\n--- stderr\n" + fout;
		}
	}

	private KindProces() {
	}

	/**
	 * @param aWerkmap the working folder
	 * @param aInvoer what the user types (stdin)
	 * @param aOmgeving extra environment variables
	 * @param aOpties JVM options such as -Dcalvetra.db=...
	 */
	public static Resultaat start(File aWerkmap, String aInvoer, Map<String, String> aOmgeving, List<String> aOpties, String aKlasse,
			String... aArgumenten) throws IOException, InterruptedException {
		StringBuilder theModules = new StringBuilder();
		StringBuilder theKlassen = new StringBuilder();
		for (String theDeel : System.getProperty("java.class.path").split(File.pathSeparator)) {
			StringBuilder theDoel = theDeel.contains("openjfx") ? theModules : theKlassen;
			theDoel.append(theDoel.length() > 0 ? File.pathSeparator : "").append(new File(theDeel).getAbsolutePath());
		}
		List<String> theCommando = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "--module-path", theModules.toString(),
				"--add-modules", "javafx.controls,javafx.swing,javafx.media", "-cp", theKlassen.toString()));
		theCommando.addAll(aOpties);
		theCommando.add(aKlasse);
		theCommando.addAll(List.of(aArgumenten));
		File theUit = File.createTempFile("kind", ".out");
		File theFout = File.createTempFile("kind", ".err");
		try {
			ProcessBuilder theBouwer = new ProcessBuilder(theCommando).directory(aWerkmap).redirectOutput(theUit).redirectError(theFout);
			theBouwer.environment().putAll(aOmgeving);
			Process theProces = theBouwer.start();
			theProces.getOutputStream().write(aInvoer.getBytes(StandardCharsets.UTF_8));
			theProces.getOutputStream().close();
			if (!theProces.waitFor(120, TimeUnit.SECONDS)) {
				theProces.destroyForcibly();
				throw new AssertionError(aKlasse + " did not end within 120 s");
			}
			return new Resultaat(theProces.exitValue(), Files.readString(theUit.toPath()), Files.readString(theFout.toPath()));
		} finally {
			theUit.delete();
			theFout.delete();
		}
	}

	/** Deletes a folder the test made, with all it holds. */
	public static void wis(File aMap) throws IOException {
		if (!aMap.exists())
			return;
		try (var theBestanden = Files.walk(aMap.toPath())) {
			for (var thePad : (Iterable<java.nio.file.Path>) theBestanden.sorted(java.util.Comparator.reverseOrder())::iterator)
				Files.delete(thePad);
		}
	}
}
