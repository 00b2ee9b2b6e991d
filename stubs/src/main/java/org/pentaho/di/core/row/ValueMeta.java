// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core.row;

import java.util.Arrays;
import java.util.Date;

import org.pentaho.di.core.exception.KettleValueException;

public class ValueMeta implements ValueMetaInterface {
	private static final String[] TYPE_DESCRIPTIONS = { "-", "Number", "String", "Date", "Boolean", "Integer", "BigNumber" };

	private final String name;
	private final int type;
	private final int length;

	public ValueMeta(String name, int type, int length) {
		this.name = name;
		this.type = type;
		this.length = length;
	}

	public static int getType(String desc) {
		return Arrays.asList(TYPE_DESCRIPTIONS).indexOf(desc);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Values are only cast, never converted: any other class throws, whereas Kettle's ValueMeta
	 * converts, say, a String to a Number.
	 */
	private <T> T as(Class<T> kind, Object object) throws KettleValueException {
		if (object == null || kind.isInstance(object)) {
			return kind.cast(object);
		}
		throw new KettleValueException(name + ": " + object + " is not a " + kind.getSimpleName());
	}

	public Double getNumber(Object object) throws KettleValueException {
		Number n = as(Number.class, object);
		return n == null ? null : n.doubleValue();
	}

	public Long getInteger(Object object) throws KettleValueException {
		return as(Long.class, object);
	}

	public String getString(Object object) throws KettleValueException {
		return as(String.class, object);
	}

	public Boolean getBoolean(Object object) throws KettleValueException {
		return as(Boolean.class, object);
	}

	public Date getDate(Object object) throws KettleValueException {
		return as(Date.class, object);
	}
}
