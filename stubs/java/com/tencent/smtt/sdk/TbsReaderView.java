// Stand-in for TbsReaderView of the Tencent TBS SDK, whose document reader runs on the X5 core
// that the SDK fetches on a device (the served tbssdk jar's TbsReaderView refuses to be made:
// "Current SDK not support TbsReaderView."). It takes the reader's types (Office documents, PDF,
// text) and shows the file opened: its name and size, then its text (a text file's lines; the
// paragraphs of a .docx, the strings of a .xlsx, the slides' text of a .pptx); of the other
// types the name and size alone.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Xml;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TbsReaderView extends FrameLayout {

	public interface ReaderCallback {
		void onCallBackAction(Integer actionType, Object args, Object result);
	}

	/** The types the reader takes. */
	private static final List<String> TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
	/** The most text shown of a file. */
	private static final int MAX_TEXT = 64 * 1024;

	private final TextView page;
	private String type = "";

	public TbsReaderView(Context context, ReaderCallback callback) {
		super(context);
		ScrollView scroll = new ScrollView(context);
		page = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		page.setPadding(pad, pad, pad, pad);
		page.setTextColor(0xFF202020);
		page.setTextIsSelectable(true);
		scroll.addView(page);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Whether the reader takes files of type (the extension); the file is opened by openFile. */
	public boolean preOpen(String type, boolean download) {
		this.type = type == null ? "" : type.toLowerCase();
		return TYPES.contains(this.type);
	}

	/** Shows the file of "filePath". */
	public void openFile(Bundle bundle) {
		File file = new File(bundle.getString("filePath", ""));
		StringBuilder sb = new StringBuilder(file.getName());
		if (!file.isFile()) {
			page.setText(sb.append("\n\nThe file cannot be opened."));
			return;
		}
		sb.append("  (").append(Formatter.formatFileSize(getContext(), file.length())).append(")\n\n");
		try {
			sb.append(text(file));
		} catch (IOException e) {
			sb.append("The file cannot be read: ").append(e.getMessage());
		} catch (XmlPullParserException e) {
			sb.append("The document is damaged: ").append(e.getMessage());
		}
		page.setText(sb);
	}

	/** The reader is done with; the stand-in holds nothing open between calls. */
	public void onStop() {
	}

	private String text(File file) throws IOException, XmlPullParserException {
		if (type.equals("txt")) {
			InputStream in = new FileInputStream(file);
			try {
				return new String(read(in, MAX_TEXT), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		}
		if (!type.equals("docx") && !type.equals("xlsx") && !type.equals("pptx")) {
			return "";
		}
		ZipFile zip = new ZipFile(file);
		try {
			List<String> parts = new ArrayList<String>();
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				if (name.equals("word/document.xml") || name.equals("xl/sharedStrings.xml")
						|| name.matches("ppt/slides/slide[0-9]+\\.xml")) {
					parts.add(name);
				}
			}
			Collections.sort(parts, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
			StringBuilder sb = new StringBuilder();
			for (String name : parts) {
				InputStream in = zip.getInputStream(zip.getEntry(name));
				try {
					xmlText(in, sb);
				} finally {
					in.close();
				}
				if (sb.length() > MAX_TEXT) {
					sb.setLength(MAX_TEXT);
					break;
				}
			}
			return sb.toString();
		} finally {
			zip.close();
		}
	}

	/** The text runs (t) of an Office part, a line for each paragraph (p) or string item (si). */
	private static void xmlText(InputStream in, StringBuilder sb) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		boolean inText = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				inText = parser.getName().equals("t");
			} else if (event == XmlPullParser.TEXT && inText) {
				sb.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				inText = false;
				if (parser.getName().equals("p") || parser.getName().equals("si")) {
					sb.append('\n');
				}
			}
		}
	}

	private static byte[] read(InputStream in, int max) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while (out.size() < max && (n = in.read(buf, 0, Math.min(buf.length, max - out.size()))) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
