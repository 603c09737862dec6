package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UserMessages{

	/**
	 * Shared by the whole process; flush empties it, so a second flush prints nothing.
	 */
	private static final List<String> messages = new ArrayList<>();

	//keeps a message for the user, in order
	public static void addMessage(String message){
		messages.add(message);
	}

	//prints the kept messages, one a line, and empties the list
	public static void flush(){
		for(String message : messages){
			System.out.println(message);
		}
		messages.clear();
	}
}
