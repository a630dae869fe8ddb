// The stand-in host's console: one action a line from standard input; what players are told, and
// what show finds, is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * A failing action prints its error, and reading continues with the next line.
 */
public class Console {

	public static void main(final String[] args) throws Exception {
		final StandInServer server = new StandInServer(new File("."), System.out);
		server.loadPlugin();
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				run(server, line.trim());
			} catch (final RuntimeException e) {
				System.out.println("Cannot " + line.trim() + ": " + e);
			}
		}
	}

	private static void run(final StandInServer server, final String line) {
		// At most six words are split, so the sign text keeps its spaces; its '|' parts fill four
		// lines, and any extra parts are dropped.
		final String[] words = line.split(" +", 6);
		switch (words[0]) {
		case "":
			break;
		case "join":
			server.join(words[1]);
			break;
		case "quit":
			server.quit(words[1]);
			break;
		case "perm":
			server.perm(words[1], words[2]);
			break;
		case "block":
			server.block(coordinate(words, 1), coordinate(words, 2), coordinate(words, 3));
			break;
		case "clear":
			server.clear(coordinate(words, 1), coordinate(words, 2), coordinate(words, 3));
			break;
		case "explode":
			server.explode(coordinate(words, 1), coordinate(words, 2), coordinate(words, 3));
			break;
		case "show":
			System.out.println(server.show(coordinate(words, 1), coordinate(words, 2), coordinate(words, 3)));
			break;
		case "break":
			server.breakBlock(words[1], coordinate(words, 2), coordinate(words, 3), coordinate(words, 4));
			break;
		case "sign":
			final String[] lines = { "", "", "", "" };
			final String[] typed = words[5].split("\\|");
			System.arraycopy(typed, 0, lines, 0, Math.min(typed.length, 4));
			server.sign(words[1], coordinate(words, 2), coordinate(words, 3), coordinate(words, 4), lines);
			break;
		case "say":
			server.say(words[1], line.split(" +", 3)[2]);
			break;
		default:
			System.out.println("Unknown action " + words[0]);
		}
	}

	private static int coordinate(final String[] words, final int index) {
		return Integer.parseInt(words[index]);
	}
}
