/*
 * Checks the value types. Price keeps an exact amount and formats it, and SimpleDate parses,
 * formats in French, orders and counts days. FormatterHelper shows a distance in metres or
 * kilometres. The day-count test changes the default time zone and sets it back in finally, so
 * later tests run in the zone they started with.
 */
package com.welremex.helper;

import static org.junit.Assert.*;

import java.util.TimeZone;

import org.junit.Test;

// H4 values: Price, SimpleDate, FormatterHelper
public class ValuesTest
{
	@Test
	public void priceAddsInCentsAndFormats()
	{
		Price p = new Price(12.5f);
		p.add(new Price(0.75));
		// 12.50 plus 0.75 gives exactly 13.25, with no float error.
		assertEquals("13.25", p.toString());
		Price c = p.clone();
		// The int constructor takes cents, so 2000 is 20.00. The clone goes from 13.25 to -6.75,
		// and p is unchanged.
		c.subtract(new Price(2000));
		assertEquals("-6.75", c.toParsableString());
		// the sign stays between -1 and 0
		Price n = new Price(1.00);
		n.subtract(new Price(1.50));
		assertEquals("-0.50", n.toString());
		assertEquals("-0.50", n.toParsableString());
		assertEquals("13.25", p.toString());
		// float input rounds to the nearest cent
		assertEquals("19.99", new Price(19.99f).toParsableString());
		// One decimal in the input still prints as two.
		assertEquals("3.10", new Price("3.1").toParsableString());
		// French grouping only in toString
		Price big = new Price(123456789);
		assertEquals("1\u202f234\u202f567.89", big.toString());
		assertEquals("1234567.89", big.toParsableString());
	}

	@Test
	public void simpleDateParsesFormatsAndOrders()
	{
		SimpleDate d = new SimpleDate("2024-03-05");
		assertEquals("2024-03-05", d.getYYYY_MM_DD());
		assertEquals("05/03", d.getDayMonth());
		assertEquals("05/03/24", d.getDayMonthYear());
		assertEquals("05/03/1999", new SimpleDate(1999, 3, 5).toString());
		SimpleDate today = new SimpleDate();
		assertEquals(today.getDayMonth(), today.toString());
		assertEquals("Mars", d.getMonthFr());
		assertEquals("Janvier", new SimpleDate(2024, 1, 1).getMonthFr());
		assertEquals("Décembre", new SimpleDate(2024, 12, 1).getMonthFr());
		// year before month before day
		assertTrue(new SimpleDate(2023, 12, 31).compareTo(new SimpleDate(2024, 1, 1)) < 0);
		assertTrue(new SimpleDate(2024, 2, 28).compareTo(new SimpleDate(2024, 3, 1)) < 0);
		assertTrue(new SimpleDate(2024, 3, 6).compareTo(d) > 0);
		assertEquals(0, new SimpleDate(2024, 3, 5).compareTo(d));
		// January to February: no DST change
		SimpleDate jan = new SimpleDate("2024-01-01");
		// The 31 days of January plus 28 more make 59, and the sign follows the order of the two
		// dates.
		assertEquals(59, jan.diffDays(new SimpleDate("2024-02-29")));
		assertEquals(-59, new SimpleDate("2024-02-29").diffDays(jan));
		assertEquals(1, new SimpleDate("2023-12-31").diffDays(jan));
		// a span with a 23-hour day rounds to whole days
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try
		{
			// The clocks go forward in this span, so it lasts 47 hours; rounding 47/24 gives 2,
			// where truncating would give 1.
			assertEquals(2, new SimpleDate("2026-03-28").diffDays(new SimpleDate("2026-03-30")));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void formatDistanceSwitchesUnits()
	{
		assertEquals("999 m", FormatterHelper.formatDistance(999));
		assertEquals("1.0 km", FormatterHelper.formatDistance(1000));
		assertEquals("9.9 km", FormatterHelper.formatDistance(9999));
		// From 10000 m up no decimal is shown. Below that, one decimal is truncated, so 9999 gives
		// 9.9 and 15678 gives 15.
		assertEquals("10 km", FormatterHelper.formatDistance(10000));
		assertEquals("15 km", FormatterHelper.formatDistance(15678));
		// float and double overloads round
		assertEquals("1.0 km", FormatterHelper.formatDistance(999.6f));
		assertEquals("999 m", FormatterHelper.formatDistance(999.4));
		assertEquals("1.0 km", FormatterHelper.formatDistance(999.5));
	}
}
