/*
 * Gates each run on a license state kept in a local properties file, and exits the process with a
 * message when the email, key or counts fail. validate first writes the encoded email and MAC to
 * license.properties and keeps them in static fields. It then creates the data file if it is
 * absent, and checks the key passed in encoded form. Trial installs count down stored trial runs
 * unless the license page lists the email with a matching key and MAC or a company flag; licensed
 * installs count down runs, re-check the page when the count reaches zero, and fall back to
 * per-key use counters. Every property name and value is kept and compared in encoded form, and
 * the data file is rewritten only after the whole check succeeds.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Properties;

import main.java.Runner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LicenseChecker{


	/**
	 * Set from the data file's trial flag in checkLicense and cleared when the license page
	 * confirms the key; validate reads it afterwards to cap Runner.depth.
	 */
	private static boolean trialVersion = false;
	/**
	 * Read from the data file, then overwritten by the page's is_test attribute when a matching
	 * entry is found; exposed through isTestMode.
	 */
	private static boolean testMode = false;
	/**
	 * Both hold Codec-encoded text set by registerMachine; encodedMac is compared with the page's
	 * mac and mac_2 attributes, and encodedEmail fills the data file's email entry.
	 */
	private static String encodedEmail;
	private static String encodedMac = "";

	/**
	 * Trial runs seeded into a new data file, and the count stored again once a trial key is
	 * confirmed.
	 */
	private static final int TRIAL_RUNS = 25;
	/**
	 * Runs granted when activateLicense confirms the key after the run count reaches zero.
	 */
	private static final int LICENSED_RUNS = 10;
	/**
	 * Upper bound for a per-key counter; consumeKeyUse rejects any stored count above it.
	 */
	private static final int MAX_KEY_USES = 15;

	/**
	 * Property names and values that are already in encoded form; the code stores and compares
	 * them as they are and never decodes them.
	 */
	private static final String R_KEYS_VALUE = "Aj23cch17Ysc4Lc8x6ZeuA==";
	private static final String FALSE_VALUE = "WYXqYcDn5KYk2++5+RJ8KQ==";
	private static final String S_KEYS_VALUE = "+sCRJe8pLSUXUwQ8ZWT3Hw==";
	private static final String TRIAL_KEY = "ZAAkv7CDg7jwMQYUG/vH1g==";
	private static final String TRUE_VALUE = "Do9d+lYwTSFiINo8PaOixA==";
	private static final String RUNS_LEFT_KEY = "RDhLxpdL4NR6hI60NFfp0A==";
	private static final String EMAIL_KEY = "qdqhPNAmwz2Eg/TgTirLzQ==";
	private static final String MAC_KEY = "zYJjPrXigZtqQrlRKKNmXQ==";
	private static final String TEST_KEY = "hO8eHdbECDbAqO6elWFGUw==";

	/**
	 * Names of per-key entries that createDataFile seeds with FALSE_VALUE.
	 */
	private static final String[] unusedKeys = new String[] {
		"rEw+8PI/!R'r>OwKtw0fULn/Hz0Uv5ediSLNm3ZVyaZRLYoA9cl@R4w&r[6R562m4C8mes2hRt)fi4",
		"}QiruTuc=[LL@e\"3vh?tQ@QlYieS5e'rVDgNH.7MwWabd15GWm~lkRe0MtIRZDp1",
		"SW81F02[k_DE+wFWkKr6fWQtB/6gCVX63b28AOmY5lXdrV/>;UPQ}7FWo7*2LCid",
		"ICFrdBC~iXWGQQy&bAk>Sd/r@3Jti*DmTLY6Q3q&6m}QiruTuc",
		"6sjkvsmihk67Q4QCu0YS~p,pG5Vb.ppuK110ZYb-VUAe^=qEe6NN7qNoiRRzqToOkwfwMtqQ",
		"P3qz?9`^PCMt}E2qUMixzKOw4v8RzPKbwggwC50RRyrAhfL98`>s~1NZWOeBKm",
		"QuJNSWN0Jv3sYW0idCWOKjifDp}`LYD0t_WGSx%4.q^)ri=S~\"fWB^sY'\"N)P,,R!0Bmf\"+B\"E1nOu!<D:pz<otx1fhU",
		"kGZz5Xr1376;%#)^}vI02|;CwvYZb6EKEXR6JCJyBxnt^W=-J67JjyXX2wWsbv"
	};

	/**
	 * Names of per-key entries that createDataFile seeds with R_KEYS_VALUE.
	 */
	private static final String[] usageKeys = new String[] {
		"97g4YQm8m7BPB3bIPEAU32r0sr1LsveniQ9FA+2X6lo5n91hFewWSu5SIvdZy8IR",
		"fNyQABdqVGZnInJdhZ1pDQiKGolUIgeiw5hH040OlaKoGmCAlxPEVk4ijFWADOOz",
		"1gbLXuttlFEEnLF6y8coMLvcUcu5vriMPCvAfKr7H1QaY96yOtc9oge1skWAf8xB",
		"Oo9KidijJ6jzv5HYxRPLRINd96qgjO6i+OWavN19C16zL2fUk9v9jXemulrcvbFd",
		"+HIvFKKbqAOIUN1f1dRHF4DncXoG/mb91Ra/6KcUHSNM/6zgKOtrYIXhIrU1QqI9ULFMZ/+2g8IQpRKpGQD8Gg==",
		"UF0dPyPW4cxrbs1lkn7YGN4IMgZmfrQjCCM02+4RUNelQ/kiR5ecQ/1cxuPp8DqV",
		"1gbLXuttlFEEnLF6y8coMOeNQCBvLDg8KfZE2t/Z/ozUdF3W96zuNv0tTPSWGW1R",
		"JrREtzS+zfRNTeW8+a+JEVMmhScQl6z2hada+tcxZG8=",
		"LkRDkTlQLOYFYMh+9QV0aS9heTgq0L1DJXdrzS6pT5ofoUOkl3u6uru946UqXU4h",
		"2kD/84vTym/UfoP7s5gRAzYB6JM1yjRZ4nrOpp665kA=",
		"Jz1BjNm3hjrBthOXAjVJNw/R89PJr8f2bnFPZbn4v0bgr4HxY5CEGxSWVPlnJlfe",
		"ZM+HTcGeZl2HiC6sRR4JH+tbtKZrBpV1GAoK0Kr0fR2JKpoj+P4RxfJVc8ROhdwN",
		"sKL6G+Cb+RppMmHcDUEdZqCf42SYR0k0kpsIlZ8wEog7CGymmFAQKBaeErXbqjCX",
		"tk9uSq6QsyC7ldUNJgxkXI7wQilLR0k3TwC7JCV2pkY=",
		"Jz1BjNm3hjrBthOXAjVJNzD/89jYt+FfKFtuApJ0pD/wKqu2sVWt1z5ibhtdYHQH",
		"4VS7x0e2wE3Q5tgGi4E4JA4GrLMiPy3GoVsfjGNwkZ7HKWu7kPaiXtXiijdqEQ1K"
	};

	/**
	 * Names of per-key entries that createDataFile seeds with S_KEYS_VALUE.
	 */
	private static final String[] expiringKeys = new String[] {
		"SAvdBqiMND_3[eZ3XzfSUe6v_*wk7[ciVhR8P0Wxnt^W=-J67JjyXXGaqBI2zeJxPwnXksyh",
		"gegJK~NBi}W74KPX6H#&FczSqVgw6dnViq&yK5:]FJdL'Hc7QQzSSOHmSg89WO",
		"yyN1C9|b@a]Hr%]|_ayTf8mnpbUCzL2oe8Qw7d41xAGT~Q3OXZB7QhFR[&PCx;nT9APOt",
		"5JzUA4fAgvLKzK9dtoV]xs&G%3cUhQ8hSqu%TSfD,TDka$IsMLoId5rotUsaBSzGbbKuqBgD",
		"2GSeimhMXu4rU2KozeN5c8SN?yqf0b1s=TY10M3*@}AmHT8]w74MbcaJiu4rU2KozeNBuDgzTjm59FTpYN",
		"fNiqJ^m?LkKX-Z\"szR$aNA6Rwx5TZoJKJAOfi2Absy%$^b,f&[r)@`s2RDUWZF",
		"WMDWwWWaunRmo9lrUD2-G$am^@wpyQpmK3A1PlHcZjmbNL#_L2Y.]*N<GnG0tvAk5bVkHM1i",
		"aFaLfeBRjh6~<dz^aJ82$^y?a93tDgvcd3dD5/$FLY8Y9BhXcr_Jlcg8UuJfMQUi"
	};

	/*
	This class keeps track of a local properties file that holds usage data.
	Checks the configured email, registers this machine and validates the given key.
	 */
	public static void validate(String key){
		// A missing @ ends the run before any file is touched; Runner.email must be non-null here
		// because contains is called on it.
		if(!Runner.email.contains("@")){
			System.out.println(">>> ERROR: Email required in sheet 2 of config file!");
			UserMessages.addMessage("ERROR: Email required in config file!");
			UserMessages.flush();
			System.exit(1);
		}
		System.out.println(">>> Validating app");
		// registerMachine must run first: it creates the application directory and sets
		// encodedEmail, which createDataFile writes into a new file and checkLicense compares
		// against the page.
		registerMachine();
		ensureDataFile();
		System.out.println(">>> Validating key");
		// The key is encoded before checking, so every comparison with the page's data attribute
		// and every per-key lookup uses the encoded text.
		checkLicense(Codec.encode(key, Codec.getKey()));
		System.out.println(">>> DONE");
		// Runs after checkLicense, which clears trialVersion when the page confirms the key, so
		// only unconfirmed trials are capped; for example, a depth of 3 becomes 1.
		if(trialVersion && Runner.depth > 1) {
			Runner.depth = 1;
			System.out.println(">>> Trial version only supports a depth of 1. Contact BrightPathTest to license and support the development of our codeless automation solutions");
			UserMessages.addMessage("Trial version only supports a depth of 1. Contact BrightPathTest to license and support the development of our codeless automation solutions");
		}
	}

	/**
	 * An existing file is kept as is, so its counters survive between runs; only a missing file is
	 * seeded.
	 */
	private static void ensureDataFile(){
		File dataFile = new File("application - BrightPath Access Tester/.BrightPathTestingData");
		if(!dataFile.exists()){
			createDataFile();
		}
	}

	/**
	 * Any exception inside, such as a missing or unreadable file, a failed page fetch or a count
	 * that does not parse, ends the process with the invalid key message and leaves the file
	 * unwritten.
	 */
	private static void checkLicense(String key){
		try {
			Properties properties = new Properties();
			File dataFile = new File("application - BrightPath Access Tester/.BrightPathTestingData");
			FileInputStream fis = new FileInputStream(dataFile);
			properties.load(fis);
			fis.close();

			String yesString = "yes";
			// A flag counts as set only when it equals the encoded TRUE_VALUE; a missing entry
			// reads as false.
			trialVersion = TRUE_VALUE.equals(properties.getProperty(TRIAL_KEY));
			testMode = TRUE_VALUE.equals(properties.getProperty(TEST_KEY));

			// Map.replace only updates an entry that already exists, so the stored email is
			// refreshed but never added here; the same holds for every replace below.
			properties.replace(EMAIL_KEY, encodedEmail);

			//check trial runs
			if (trialVersion) {

				// This encoded email is searched for in the page text; if the entry is missing,
				// contains receives null and throws, which leads to the invalid key path.
				String email = properties.getProperty(EMAIL_KEY);

				Document doc = Jsoup.connect(licenseUrl()).get();

				String key2Check = "", mac2Check = "", possibleMac = "";
				boolean company = false;

				//the data-code attribute holds markup that is parsed again inside this loop
				for (Element element : doc.body().getElementsByAttribute("data-code")) {
					// Only the first element whose data-code text contains the email is used; the
					// loop breaks there even when that markup has no element with a data
					// attribute, which leaves the initial values in place and the key unmatched.
					if (element.attr("data-code").contains(email)) {
						Elements elements = Jsoup.parse(element.attr("data-code")).getElementsByAttribute("data");
						if(elements.size() >= 1){
							// Only the first parsed element with a data attribute is read; jsoup's
							// attr returns empty text for any attribute that is absent.
							key2Check = elements.get(0).attr("data");
							mac2Check = elements.get(0).attr("mac");
							possibleMac = elements.get(0).attr("mac_2");
							company = yesString.equalsIgnoreCase(elements.get(0).attr("is_company"));
							testMode = yesString.equalsIgnoreCase(elements.get(0).attr("is_test"));
						}
						break;
					}
				}

				// By De Morgan, this takes the trial path unless the key equals the page's data
				// attribute and either the MAC matches mac or mac_2 or the entry is a company; for
				// example, a matching key with a different MAC and is_company not yes still counts
				// as a trial run.
				if ((!key.equals(key2Check) || !encodedMac.equals(mac2Check)) && (!key.equals(key2Check) || !encodedMac.equals(possibleMac)) && (!key.equals(key2Check) || !company)) {
					// The stored count is decoded and parsed; at 0 or below the run stops,
					// otherwise one run is taken, so a stored 25 becomes 24 and the message
					// reports 24 runs left.
					int trialRunsLeft = Integer.parseInt(Codec.decode(properties.getProperty(RUNS_LEFT_KEY), Codec.getKey()));
					if (trialRunsLeft <= 0) {
						//Trial is up. terminate execution
						UserMessages.addMessage("YOUR TRIAL HAS EXPIRED. IF YOU LIKE OUR PRODUCT, PLEASE CONTACT BRIGHTPATHTEST TO LICENSE AND SUPPORT US");
						System.out.println(">>> YOUR TRIAL HAS EXPIRED. IF YOU LIKE OUR PRODUCT, PLEASE CONTACT BRIGHTPATHTEST TO LICENSE AND SUPPORT US");
						UserMessages.flush();
						System.exit(1);
					}
					else{
						UserMessages.addMessage("YOU ARE ON A TRIAL VERSION");
						UserMessages.addMessage("CONTACT BRIGHTPATHTEST TO LICENSE AND SUPPORT THE DEVELOPMENT OF THE FULL VERSION");
						UserMessages.addMessage("YOU ARE ON A TRIAL VERSION");
						UserMessages.addMessage("CONTACT BRIGHTPATHTEST TO LICENSE AND SUPPORT THE DEVELOPMENT OF THE FULL VERSION");
						UserMessages.addMessage("YOU ARE ON A TRIAL VERSION");
						UserMessages.addMessage("CONTACT BRIGHTPATHTEST TO LICENSE AND SUPPORT THE DEVELOPMENT OF THE FULL VERSION");
						String encodedTrialRuns = Codec.encode(Integer.toString(trialRunsLeft - 1), Codec.getKey());
						properties.replace(RUNS_LEFT_KEY, encodedTrialRuns);
						UserMessages.addMessage("You have " + (trialRunsLeft - 1) + " trial run(s) left");
						System.out.println(">>> YOU ARE ON A TRIAL VERSION");
						System.out.println(">>> CONTACT BRIGHTPATHTEST TO LICENSE AND SUPPORT THE DEVELOPMENT OF THE FULL VERSION");
						System.out.println(">>> You have " + (trialRunsLeft - 1) + " trial run(s) left");
						UserMessages.addMessage("");
					}
				} else {
					//valid purchase key. mutate properties
					String encodedFalseVal = "ufY/Ebxv6/1WmFT4o3jJMQ==";	//exclude trial key
					// Turns the trial flag off in the file, so the next run reads trialVersion as
					// false and takes the licensed path.
					properties.replace(TRIAL_KEY, encodedFalseVal);

					// The run counter is reset to TRIAL_RUNS, which the licensed path then counts
					// down.
					String encodedUses = Codec.encode(Integer.toString(TRIAL_RUNS), Codec.getKey());
					properties.replace(RUNS_LEFT_KEY, encodedUses);

					// The page's is_test value is saved so later runs read testMode from the file.
					if(testMode){
						properties.replace(TEST_KEY, TRUE_VALUE);
					}else{
						properties.replace(TEST_KEY, FALSE_VALUE);
					}

					System.out.println(">>> Thank you for supporting BrightPathTest!");
					trialVersion = false;

				}
			}
			else {
				// On the licensed path each run takes one from the counter, so a stored 1 becomes
				// 0 and the following run goes to activateLicense without decrementing.
				int uses = Integer.parseInt(Codec.decode(properties.getProperty(RUNS_LEFT_KEY), Codec.getKey()));
				if (uses <= 0) {
					activateLicense(key, properties);
				}
				else {
					String encodedUses = Codec.encode(Integer.toString(uses - 1), Codec.getKey());
					properties.replace(RUNS_LEFT_KEY, encodedUses);
				}
			}

			//save properties file now that no exceptions hit
			FileOutputStream fos = new FileOutputStream(dataFile);
			// Reached only when nothing above threw, so a failure never leaves a half-updated
			// file.
			properties.store(fos, "BrightPathTesting Data");
			fos.close();
		} catch (Exception e) {
			//Invalid key
			UserMessages.addMessage("INVALID KEY. Contact application owners to get a valid key");
			System.out.println(">>> INVALID KEY: Contact application owner for valid key");
			UserMessages.flush();
			System.exit(1);
		}
	}

	//activate a new 10 run license if valid key, otherwise use up one use of the key
	private static void activateLicense(String key, Properties properties){
		// Repeats the page lookup from the trial path; a confirmed key resets the counter to
		// LICENSED_RUNS, otherwise one use is taken from the key's own counter instead.
		try {
				String email = properties.getProperty(EMAIL_KEY);

				Document doc = Jsoup.connect(licenseUrl()).get();

				String key2Check = "", mac2Check = "", possibleMac = "";
				String yesString = "yes";
				boolean company = false;

				//the data-code attribute holds markup that is parsed again inside this loop
				for (Element element : doc.body().getElementsByAttribute("data-code")) {
					if (element.attr("data-code").contains(email)) {
						Elements elements = Jsoup.parse(element.attr("data-code")).getElementsByAttribute("data");
						if(elements.size() >= 1){
							key2Check = elements.get(0).attr("data");
							mac2Check = elements.get(0).attr("mac");
							possibleMac = elements.get(0).attr("mac_2");
							company = yesString.equalsIgnoreCase(elements.get(0).attr("is_company"));
							testMode = yesString.equalsIgnoreCase(elements.get(0).attr("is_test"));
						}
						break;
					}
				}

				// Fails when the key differs from the page's data attribute, or when the entry is
				// not a company and the MAC matches neither mac nor mac_2; this is the same
				// acceptance rule as the trial check.
				if (!key.equals(key2Check) || (!company && !encodedMac.equals(mac2Check) && !encodedMac.equals(possibleMac))) {

					//check if valid key and reduce usage
					consumeKeyUse(key, properties);
					return;
				} else {
					// On success the counter becomes 10, which gives ten more runs before the page
					// is checked again.
					String encodedKeyUses = Codec.encode(Integer.toString(LICENSED_RUNS), Codec.getKey());
					properties.replace(RUNS_LEFT_KEY, encodedKeyUses);

					if(testMode){
						properties.replace(TEST_KEY, TRUE_VALUE);
					}else{
						properties.replace(TEST_KEY, FALSE_VALUE);
					}
					return;
				}

		} catch (Exception e) {
			// A failed fetch or parse still runs the per-key check, which may end the run with its
			// own message, and the process then exits.
			e.printStackTrace();
			consumeKeyUse(key, properties);
			UserMessages.flush();
			System.exit(1);
		}
	}

	//the licence server's page: the licenseUrl system property when it is set
	private static String licenseUrl(){
		// The licenseUrl system property, when set, replaces the built-in encoded address, which
		// is otherwise decoded with the same Codec key.
		String url = System.getProperty("licenseUrl");
		if(url != null){
			return url;
		}
		return Codec.decode("kS7gRy8mxhz4x9rpvv/cSZXbVlHOpNDyMT6ZbzT98BYkQmiPbzcsWm3zuxJHK1X9", Codec.getKey());
	}

	private static void consumeKeyUse(String key, Properties properties){
		//check for key
		try{
			// The encoded key itself is the property name, so a key that was not seeded into the
			// data file is rejected at once.
			if(!properties.containsKey(key)){
				UserMessages.addMessage("INVALID KEY. Contact application owners to get a valid key");
				System.out.println(">>> INVALID KEY: Contact application owner for valid key");
				UserMessages.flush();
				System.exit(1);
			}

			// Valid counts run from 1 to MAX_KEY_USES: a stored value above 15 is rejected as out
			// of range, and 0 or below means the key is used up; a stored 3 becomes 2.
			int uses = Integer.parseInt(Codec.decode(properties.getProperty(key), Codec.getKey()));
			if (uses > MAX_KEY_USES) {
				//stored count is out of range. terminate execution
				UserMessages.addMessage("INVALID KEY. INVALID KEY. Contact application owners to get a valid key." +
						" INVALID KEY. INVALID KEY.");
				System.out.println(">>> INVALID KEY: Contact application owner for valid key");
				UserMessages.flush();
				System.exit(1);
			}

			if (uses <= 0) {
				//key used up. terminate execution
				UserMessages.addMessage("INVALID KEY. You've already used this key " + MAX_KEY_USES + " times. Contact application owners to get a valid key");
				System.out.println(">>> INVALID KEY: You've already used this key " + MAX_KEY_USES + " times.  Contact application owner for valid key");
				UserMessages.flush();
				System.exit(1);
			}

			String encodedKeyUses = Codec.encode(Integer.toString(uses - 1), Codec.getKey());
			// Only the in-memory properties change here; checkLicense writes them to the file
			// after this method returns.
			properties.replace(key, encodedKeyUses);
		}catch(Exception e){
			//bad license key.
			UserMessages.addMessage("INVALID KEY. Contact application owners to get a valid key");
			System.out.println(">>> INVALID KEY: Contact application owner for valid key");
			UserMessages.flush();
			System.exit(1);
		}

	}

	/**
	 * Seeds a fresh file with the trial flag on, the test flag off, the encoded email, 25 trial
	 * runs and a counter entry for each listed key name.
	 */
	private static void createDataFile(){
		File dataFile;
		Properties properties = new Properties();

		properties.setProperty(EMAIL_KEY, encodedEmail);
		properties.setProperty(TEST_KEY, FALSE_VALUE);

		// The literal 25 matches TRIAL_RUNS.
		String uses = Codec.encode(Integer.toString(25), Codec.getKey());
		properties.setProperty(RUNS_LEFT_KEY, uses);

		properties.setProperty(TRIAL_KEY, TRUE_VALUE);


		for(String key : unusedKeys){
			properties.setProperty(key, FALSE_VALUE);
		}

		for(String key : usageKeys){
			properties.setProperty(key, R_KEYS_VALUE);
		}

		for(String key : expiringKeys){
			properties.setProperty(key, S_KEYS_VALUE);
		}

		try{
			// Relies on the directory that registerMachine creates first; a write failure exits
			// with error 1.
			dataFile = new File("application - BrightPath Access Tester/.BrightPathTestingData");
			FileOutputStream fos = new FileOutputStream(dataFile);
			properties.store(fos, "BrightPathTesting Data");
			fos.close();
		}catch(Exception e){
			System.out.println(">>> BrightPathTest error 1. Contact BrightPathTest for more info");
			UserMessages.addMessage("BrightPathTest error 1. Contact BrightPathTest for more info");
			UserMessages.flush();
			System.exit(1);
		}
	}

	private static void registerMachine(){
		//write email and mac locally
		String macAddress = "";
		try{
			// The MAC comes from the interface bound to the local host address; any failure, such
			// as no interface or no hardware address, is reported and leaves macAddress empty
			// instead of stopping the run.
			NetworkInterface network = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
			byte[] mac = network.getHardwareAddress();

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				// Each byte becomes two uppercase hex digits joined by hyphens, so bytes 0x0A and
				// 0x1B give 0A-1B; Formatter prints a negative byte such as -1 as FF.
				builder.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
			}

			macAddress = builder.toString();
		}catch(Exception e){
			System.out.println(">>> Please check network connection and disconnect from VPN if this error is preventing you from running.");
		}

		encodedEmail = Codec.encode(Runner.email, Codec.getKey());
		encodedMac = Codec.encode(macAddress, Codec.getKey());
		Properties properties = new Properties();
		File licenseFile = new File("application - BrightPath Access Tester/license.properties");

		// An existing file is loaded so that its other entries are kept, and only the email and
		// MAC entries are overwritten.
		if(licenseFile.exists()) {

			try {
				properties.load(new FileInputStream(licenseFile));
				properties.setProperty(EMAIL_KEY, encodedEmail);
				properties.setProperty(MAC_KEY, encodedMac);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			properties.setProperty(EMAIL_KEY, encodedEmail);
			properties.setProperty(MAC_KEY, encodedMac);
		}

		try {
			// Creates the application directory that the data file is written into later.
			licenseFile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(licenseFile);
			properties.store(fos, "BrightPathTest - Do not delete this file");
			fos.close();
		} catch (Exception e) {
			System.out.println(">>> BrightPathTest error 2. Contact BrightPathTest for more info");
			UserMessages.addMessage("BrightPathTest error 2. Contact BrightPathTest for more info");
			UserMessages.flush();
			System.exit(1);
		}

	}

	/**
	 * Returns the value left by checkLicense, so it is meaningful only after validate has run.
	 */
	public static boolean isTestMode(){
		return testMode;
	}



}
