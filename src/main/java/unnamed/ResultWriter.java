/*
 * The file is opened in append mode, so lines from earlier sweeps stay. close must be called to
 * flush and release the file, and PrintWriter reports write failures only through checkError.
 */
package unnamed;

import com.dorvoria.os.NetAPP;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends the addresses a sweep collected, one "ip mac" line each, to scanresult.log in the app's
 * files folder.
 */
final class ResultWriter {
	private PrintWriter out;

	ResultWriter() throws IOException {
		out = new PrintWriter(new FileWriter(new File(NetAPP.getInstance().getFilesDir(), "scanresult.log"), true));
	}

	final void write(String ip, String mac) {
		out.println(ip + " " + mac);
	}

	final void close() {
		out.close();
	}
}
