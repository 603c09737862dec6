/*
 * Tests the counted-run rules by running the program as a separate process against a local HTTP
 * server that lists no licensed users. The server process starts once for the class on a free port
 * and is stopped after all tests, while each test gets a fresh working folder. Tests seed state by
 * running once, then rewriting entries of the data file beside license.properties, with values
 * encrypted under Codec's key so the program reads them as its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.LicenseCheckerTest.applicationFolder;
import static unnamed.LicenseCheckerTest.load;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.LicenseCheckerTest.Run;

//trial and licensed runs against the licence server stand-in, which refuses everyone
public class CountedRunsTest{

	//the data file's entry names, as they stand in LicenseChecker
	private static final String TRIAL_KEY = "ZAAkv7CDg7jwMQYUG/vH1g==";
	private static final String RUNS_LEFT_KEY = "RDhLxpdL4NR6hI60NFfp0A==";
	private static final String FALSE_VALUE = "WYXqYcDn5KYk2++5+RJ8KQ==";

	private static final String EMAIL = "you@example.com";
	private static final String KEY = "ANY-KEY";

	private static Process server;
	private static String url;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception{
		int port;
		// Binding port 0 lets the system pick a free port, which is noted before the socket closes
		// so the server can bind it.
		try(ServerSocket socket = new ServerSocket(0)){
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenseServer.java", Integer.toString(port))
				.redirectErrorStream(true).start();
		//it prints one line once it listens
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://127.0.0.1:" + port + "/";
	}

	@AfterClass
	public static void stopServer(){
		server.destroy();
	}

	private Run run(File dir) throws Exception{
		// Depth 3 is above the trial's limit of 1, so trial runs print the depth notice.
		return LicenseCheckerTest.run(dir, url, EMAIL, KEY, "3");
	}

	//the data file stands beside license.properties
	private static File dataFile(File dir){
		// applicationFolder asserts the working folder holds exactly one folder, and the first
		// file there not named license.properties is taken as the data file.
		for(File file : applicationFolder(dir).listFiles()){
			if(!file.getName().equals("license.properties")){
				return file;
			}
		}
		throw new AssertionError("no data file");
	}

	private static Properties data(File dir) throws Exception{
		return load(dataFile(dir));
	}

	private static void save(File dir, Properties properties) throws Exception{
		try(FileOutputStream out = new FileOutputStream(dataFile(dir))){
			// With a null comment, store writes only a timestamp header before the entries, the
			// untouched ones included.
			properties.store(out, null);
		}
	}

	private static String encode(String text){
		return Codec.encode(text, Codec.getKey());
	}

	@Test
	public void trialRunsCountDown() throws Exception{
		File dir = temp.newFolder();
		// Two runs share one folder: the first must report 24 trial runs left and the second 23,
		// so each run counts the stored number down by one.
		for(int left = 24; left >= 23; left--){
			Run run = run(dir);
			assertEquals(run.output, 0, run.exit);
			assertTrue(run.output, run.output.contains(">>> You have " + left + " trial run(s) left"));
			assertTrue(run.output, run.output.contains(">>> Trial version only supports a depth of 1"));
			// The checks repeat on the text from the DONE line onward, where each notice must
			// stand on a line of its own.
			String kept = run.output.substring(run.output.indexOf(">>> DONE"));
			assertTrue(run.output, kept.contains("\nYOU ARE ON A TRIAL VERSION\n"));
			assertTrue(run.output, kept.contains("\nYou have " + left + " trial run(s) left\n"));
		}
	}

	@Test
	public void trialExpiresWhenNoRunIsLeft() throws Exception{
		File dir = temp.newFolder();
		// The first run creates the data file, and its runs-left entry is then set to the
		// encryption of 0, so the next run finds none left and exits with 1.
		run(dir);
		Properties properties = data(dir);
		properties.setProperty(RUNS_LEFT_KEY, encode("0"));
		save(dir, properties);
		Run run = run(dir);
		assertTrue(run.output, run.output.contains(">>> YOUR TRIAL HAS EXPIRED"));
		assertEquals(1, run.exit);
	}

	@Test
	public void licensedRunsThenKeyUses() throws Exception{
		File dir = temp.newFolder();
		run(dir);
		Properties properties = data(dir);
		// The trial entry set to the stored false value, plus two runs left, seeds a licensed
		// state.
		properties.setProperty(TRIAL_KEY, FALSE_VALUE);
		properties.setProperty(RUNS_LEFT_KEY, encode("2"));
		save(dir, properties);

		//a licensed run with runs left counts one down
		Run run = run(dir);
		assertEquals(run.output, 0, run.exit);
		assertFalse(run.output, run.output.contains("TRIAL"));
		// The value is compared as ciphertext: ECB under a fixed key turns the same text into the
		// same Base64, so the encryption of 1 matches what the program wrote.
		assertEquals(encode("1"), data(dir).getProperty(RUNS_LEFT_KEY));

		//no run left: the server refuses, and one use of the key is consumed
		properties = data(dir);
		properties.setProperty(RUNS_LEFT_KEY, encode("0"));
		// An entry keyed by the encrypted key holds its remaining uses; here it is 2, which the
		// refused run turns into 1 while still exiting with 0.
		properties.setProperty(encode(KEY), encode("2"));
		save(dir, properties);
		run = run(dir);
		assertEquals(run.output, 0, run.exit);
		assertEquals(encode("1"), data(dir).getProperty(encode(KEY)));

		//no run left and no entry for the key
		properties = data(dir);
		properties.remove(encode(KEY));
		save(dir, properties);
		run = run(dir);
		assertTrue(run.output, run.output.contains(">>> INVALID KEY"));
		assertEquals(1, run.exit);
	}
}
