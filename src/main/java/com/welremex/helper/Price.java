package com.welremex.helper;

import java.util.Locale;

public class Price implements Cloneable {

	/**
	 * The amount is held in whole cents, so sums and differences carry no float rounding.
	 */
	private int		cents;

	public Price(float price) {
		// Rounds to the nearest cent: 12.345f gives 1235 or 1234 depending on float
		// representation.
		cents = Math.round(100f * price);
	}

	public Price(double price) {
		cents = (int) Math.round(100d * price);
	}

	public Price(int cents) {
		this.cents = cents;
	}

	public Price() {
	}

	public Price(String string) {
		this(Float.parseFloat(string));
	}

	public int getIntPart() {
		return cents / 100;
	}
	
	public int getDecimalPart() {
		// abs keeps the cents positive for negative amounts: -150 gives int part -1 and decimal
		// 50; the formats below write the sign themselves, as -50 has int part 0.
		return Math.abs(cents % 100);
	}

	@Override
	public String toString() {
		// On met un séparateur entre les milliers et on met un pt au lieu d'une virgule
		return String.format(Locale.FRENCH, "%s%,d.%02d", cents < 0 ? "-" : "", Math.abs(getIntPart()), getDecimalPart());
	}
	
	/**
	 * On met un pt au lieu d'une virgule (pour le parsing en float) et on ne sépare pas les milliers
	 */
	public String toParsableString() {
		return String.format(Locale.FRENCH, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(getIntPart()), getDecimalPart());
	}

	public void reset() {
		cents = 0;
	}
	
	public void add(Price otherPrice) {
		cents += otherPrice.cents;
	}
	
	public void subtract(Price otherPrice) {
		cents -= otherPrice.cents;
	}
	
	@Override
	public Price clone() {
		try {
			// A shallow copy is enough since the only field is a primitive.
			return (Price) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

}
