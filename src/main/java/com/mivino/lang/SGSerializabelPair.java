package com.mivino.lang;

/**
 * Pair of stream objects. Both members are made from their classes (no-argument constructors), so
 * a pair can be read from a stream: the first member, then the second.
 */
public class SGSerializabelPair<E1 extends SGStreamObject, E2 extends SGStreamObject>

extends SGPair<E1, E2> implements SGStreamObject {

	@SuppressWarnings("unchecked")
	public SGSerializabelPair(Class<? extends SGStreamObject> e1Class, Class<? extends SGStreamObject> e2Class)
			throws InstantiationException, IllegalAccessException {

		super((E1) e1Class.newInstance(), (E2) e2Class.newInstance());
	}

	public void serializeFrom(SGByteStream is) {

		is.readStreamObject(getFirst());

		is.readStreamObject(getSecond());
	}

	public void serializeTo(SGByteStream os) {

		os.writeStreamObject(getFirst());

		os.writeStreamObject(getSecond());
	}
}
