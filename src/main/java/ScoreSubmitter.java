/*
 * Sends a score by HTTP GET with the caller's arguments appended to a fixed URL, and keeps the raw
 * response so parseResultCode can read the number between the code tags. The state field tracks
 * progress: 1 idle, 2 submitting, 3 error and 4 done. submitScore runs the whole request on the
 * caller's thread, isDone reports state 4, and reset returns the field to 1.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ScoreSubmitter  {

	HttpConnection connection = null;
	InputStream inputStream = null;
	/**
	 * 1 means idle or reset, 2 means a submission is running, 3 means it failed and 4 means it
	 * finished.
	 */
	int state = 1;
	int mode = 0;
	String url = null;
	byte[] postBody = null;
	byte[] responseBytes = null;
	static byte[] scratchBytes = null;
	StringBuffer responseBuffer = null;
	int attempts = 0;
	int counter = 0;
	public static int MODE_POST = 1;
	public static int MODE_GET = 2;
	public int currentMode = MODE_GET;

	// 最新的响应码
	public int lastResponseCode = -1;

	public void submitScore(String args) {
		// While state is 2, a new submission is ignored.
		if (state == 2)
			return;
		//initialize vars
		attempts = 0;
		counter = 0;
		responseBytes = null;
		currentMode = MODE_GET;

		// args is appended unchanged, so the caller must supply any separators and encoding.
		url = "http://api.m.139.com/rest.do?do=Game.score" + args;
		//now set the mode and state to submitting
		mode = MODE_GET;
		state = 2;
		//send the request
		try {
			if (mode == MODE_GET)
				fetchResponse(url);
			else if (mode == MODE_POST)
				postData(url, postBody);
		} catch (IOException e) {
			e.printStackTrace();
		}
		postBody = null;

	}

	public int fetchResponse(String url) {
		log("url = " + url);
		try {
			int responseCode;
			boolean retry;

			do {
				retry = false;
				System.out.println("nurl="+url);
				// The third argument asks the connection to raise timeout exceptions.
				connection = (HttpConnection) Connector.open(url,
						Connector.READ, true);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("X-Online-Host","api.m.139.com");
				responseCode = connection.getResponseCode();
				lastResponseCode = responseCode;
				// A non-200 status closes the connection, and with retry still false the loop
				// ends. The state is then 4 with no response kept, which parseResultCode reads as
				// -1.
				if (responseCode != 200) {
					connection.close();
					continue;
				}
				inputStream = connection.openInputStream();
				if (!retry) {
					responseBuffer = new StringBuffer();
					int c;
					// Each byte becomes one char, and converting back with ISO8859-1 restores the
					// original bytes for values 0 to 255.
					while ((c = inputStream.read()) != -1) {
						responseBuffer.append((char) c);
					}
					responseBytes = responseBuffer.toString().getBytes(
							"ISO8859-1");
					String responses = new String(responseBytes, 0,
							responseBytes.length);
					//no result code yet: drop the response and ask again, at most 3 times
					if (responses.indexOf("<code>") < 0) {
						if (inputStream != null)
							inputStream.close();
						if (connection != null)
							connection.close();
						inputStream = null;
						connection = null;
						responseBuffer = null;
						responseBytes = null;
						// attempts is reset by each submitScore. A third response with no code tag
						// makes attempts 3, which ends the loop with state 4 and no response.
						retry = ++attempts < 3;
						continue;
					}
				}
			} while (retry);
			state = 4;//done let the gameplay continue...
		} catch (Exception e) {
			state = 3; //there was an error
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (connection != null)
					connection.close();
				inputStream = null;
				connection = null;

			} catch (Exception e) {
			}
		}
		return state;

	}

	/**
	 * For "<r><code>0</code></r>", index1 is 3 and index2 is 10, so the text between them, "0", is
	 * parsed and returned. Text that is not an integer throws NumberFormatException to the caller.
	 */
	public int parseResultCode() {
		int result = -1;
		// No response (a non-200 status, or no result code) reads as a failure.
		int len = responseBytes == null ? 0 : responseBytes.length;
		if (len > 0) {
			String responses = new String(responseBytes, 0, len);
			int index1 = responses.indexOf("<code>");
			int index2 = responses.indexOf("</code>");

			if (index1 > 0 && index2 > 0
					&& index1 + "<code>".length() < index2) {
				result = Integer
						.parseInt(responses.substring(index1
								+ "<code>".length(), index2));
			}
		}

		return result;
	}

	/**
	 * Opens a read-write connection and sends all of data as the POST body. The response is never
	 * read.
	 */
	public int postData(String url, byte[] data) throws IOException {
		DataOutputStream dos = null;
		try {
			connection = (HttpConnection) Connector
					.open(url, Connector.READ_WRITE);
			connection.setRequestMethod("POST");
			dos = connection.openDataOutputStream();
			dos.write(data, 0, data.length);

		} catch (Exception ex) {
			state = 3;
			ex.printStackTrace(); //there was an error
		} finally {
			if (connection != null)
				connection.close();
			if (dos != null)
				dos.close();
		}
		state = 4;
		return state; //done - allow the game to continue

	}

	// 此方法将状态重置为初始状态
	public void reset() {
		state = 1;
	}

	//判断现在是否已完成通信
	public boolean isDone() {
		return state == 4;
	}

	public void log(String args) {
		System.out.println(args);
	}
}
