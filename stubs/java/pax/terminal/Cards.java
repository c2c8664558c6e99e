/*
 * Part of the stand-in for the payment terminal's card readers, which no registry serves: the cards
 * and which reader holds which. The cards come from cards.properties of the data folder
 * (card.NAME.KEY=VALUE; see that file); at start each reader holds the card its reader.* line
 * names. The host changes that with insert, remove and swipe. What the terminal writes into a card
 * (memory cards, contactless blocks) stays in that card while the process lives.
 */
package pax.terminal;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class Cards {

	/** The contact slot of the user card: reader "icc.0" (other slots "icc.N"). */
	public static final String ICC = "icc.";
	public static final String PICC = "picc";
	public static final String MAG = "mag";
	/** The slot of memory cards (AT24Cxx, SLE44x2, AT88SC...). */
	public static final String MEMORY = "memory";
	/** The reader of the ID-card app. */
	public static final String ID = "id";

	private static Properties data;
	private static final Map<String, Card> cards = new HashMap<>();
	private static final Map<String, String> readers = new HashMap<>();

	private Cards() {
	}

	/** One card: its properties and the memory the terminal changed. */
	static final class Card {
		final String name;
		final Map<String, String> props = new HashMap<>();
		final Map<String, byte[]> memory = new HashMap<>();
		final Map<String, Integer> counters = new HashMap<>();

		Card(String name) {
			this.name = name;
		}

		String get(String key, String def) {
			String v = props.get(key);
			return v == null ? def : v;
		}

		String type() {
			return get("type", "");
		}

		byte[] hex(String key) {
			String v = props.get(key);
			return v == null ? null : Terminal.hex(v);
		}

		/** A memory area of the card (read from the card's hex line KEY, or size bytes of fill). */
		byte[] area(String key, int size, int fill) {
			byte[] a = memory.get(key);
			if (a == null) {
				a = new byte[size];
				java.util.Arrays.fill(a, (byte) fill);
				byte[] init = hex(key);
				if (init != null) {
					System.arraycopy(init, 0, a, 0, Math.min(init.length, size));
				}
				memory.put(key, a);
			}
			return a;
		}

		int counter(String key, int def) {
			Integer c = counters.get(key);
			if (c == null) {
				c = Integer.parseInt(get(key, String.valueOf(def)));
				counters.put(key, c);
			}
			return c;
		}

		void setCounter(String key, int v) {
			counters.put(key, v);
		}
	}

	private static synchronized void load() {
		if (data != null) {
			return;
		}
		data = Terminal.load(new File(Terminal.dataDir(), "cards.properties"));
		for (String k : data.stringPropertyNames()) {
			if (k.startsWith("reader.")) {
				readers.put(k.substring("reader.".length()), data.getProperty(k).trim());
			} else if (k.startsWith("card.")) {
				int dot = k.indexOf('.', 5);
				String name = k.substring(5, dot);
				cards.computeIfAbsent(name, Card::new).props.put(k.substring(dot + 1), data.getProperty(k).trim());
			}
		}
	}

	/** The host puts a card into a reader (replacing what was there). */
	public static synchronized void insert(String reader, String card) {
		load();
		if (!cards.containsKey(card)) {
			throw new IllegalArgumentException("no card " + card + " in cards.properties");
		}
		readers.put(reader, card);
	}

	/** The host takes the card out of a reader; a card locked in the slot (IccLockCard) stays. */
	public static synchronized void remove(String reader) {
		load();
		if (reader.equals(ICC + 0) && Icc.isLocked()) {
			throw new IllegalStateException("the card is locked in the slot");
		}
		readers.remove(reader);
	}

	/** The host swipes a card through the magnetic stripe reader. */
	public static void swipe(String card) {
		insert(MAG, card);
		Mag.swiped();
	}

	/** The card in a reader, null when it is empty. */
	static synchronized Card in(String reader) {
		load();
		String name = readers.get(reader);
		return name == null ? null : cards.get(name);
	}

	/** A card by name. */
	static synchronized Card card(String name) {
		load();
		return cards.get(name);
	}
}
