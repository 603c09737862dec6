/*
 * Runs main.java.Runner in a child java process on the test's class path, in its own temporary
 * working folder, capturing the combined output and the exit code. The helpers are shared with
 * CountedRunsTest. The tests check that a bad email writes nothing, and that with no server set
 * the run still writes its folder before ending with an invalid key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//runs the program as its users do: a java process of its own, in a fresh working folder
public class LicenseCheckerTest{

	private static final String EMAIL = "you@example.com";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	static class Run{
		int exit;
		String output;
	}

	static Run run(File dir, String licenseUrl, String... args) throws Exception{
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		// Without a URL no licenseUrl property is passed, which is the case the unreachable-server
		// test uses.
		if(licenseUrl != null){
			command.add("-DlicenseUrl=" + licenseUrl);
		}
		command.add("main.java.Runner");
		for(String arg : args){
			command.add(arg);
		}
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		Run run = new Run();
		// Output is read to the end before waiting, so a full pipe cannot stall the child;
		// readAllBytes returns once the process closes its output.
		run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The 60-second limit fails the test instead of hanging, and exitValue is only read after
		// the wait succeeds.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		run.exit = process.exitValue();
		return run;
	}

	//the one folder the run made in its working folder
	static File applicationFolder(File dir){
		File[] made = dir.listFiles();
		// Exactly one entry must exist, so this fails if the run made no folder or several.
		assertEquals(1, made.length);
		assertTrue(made[0].isDirectory());
		return made[0];
	}

	static Properties load(File file) throws Exception{
		Properties properties = new Properties();
		try(FileInputStream in = new FileInputStream(file)){
			properties.load(in);
		}
		return properties;
	}

	@Test
	public void emailWithoutAtIsRefusedAndNothingIsWritten() throws Exception{
		File dir = temp.newFolder();
		Run run = run(dir, null, "you.example.com", "ANY-KEY", "3");
		assertEquals(1, run.exit);
		assertTrue(run.output, run.output.contains(">>> ERROR: Email required"));
		assertEquals(0, dir.list().length);
	}

	@Test
	public void unreachableServerRegistersMachineThenEndsInvalidKey() throws Exception{
		File dir = temp.newFolder();
		Run run = run(dir, null, EMAIL, "ANY-KEY", "3");
		File app = applicationFolder(dir);
		// license.properties must hold the encrypted email as a value.
		assertTrue(load(new File(app, "license.properties")).containsValue(Codec.encode(EMAIL, Codec.getKey())));
		// Two files must be present: license.properties and the data file.
		assertEquals(2, app.list().length);
		assertTrue(run.output, run.output.contains(">>> Validating key\n>>> INVALID KEY"));
		assertEquals(1, run.exit);
	}
}
