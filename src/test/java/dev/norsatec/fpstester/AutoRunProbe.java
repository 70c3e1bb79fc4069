package dev.norsatec.fpstester;

/** Prints what AutoRun read from the environment this JVM started with. */
public final class AutoRunProbe {
	private AutoRunProbe() {
	}

	public static void main(String[] args) {
		// print, not println: AutoRunTest keeps only the text after the last newline, so this must
		// end the output.
		System.out.print(AutoRun.enabled() + " " + AutoRun.speed() + " " + AutoRun.exportDir());
	}
}
