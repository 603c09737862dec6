/*
 * Takes the email, key and depth from the arguments into static fields, checks the key, then
 * prints the queued user messages.
 */
package main.java;

import unnamed.LicenseChecker;
import unnamed.UserMessages;

public class Runner{

	public static String email;
	public static int depth;

	//usage: <email> <key> <depth>
	public static void main(String[] args){
		email = args[0];
		String key = args[1];
		depth = Integer.parseInt(args[2]);
		LicenseChecker.validate(key);
		UserMessages.flush();
	}
}
