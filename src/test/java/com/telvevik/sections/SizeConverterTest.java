package com.telvevik.sections;

import static org.junit.Assert.assertEquals;

import com.telvevik.util.SizeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversions that the measures' unit spinners show, in the cases that were wrong: each factor
 * against the unit it converts, decimal temperatures, and the last row of the women's tops table.
 */
@RunWith(RobolectricTestRunner.class)
public class SizeConverterTest {

	private static double convert(int category, String value, int to, int from) {
		return Double.parseDouble(SizeConverter.convertClothingSize(category, value, to, from, -8543, 0));
	}

	@Test
	public void factorsMatchTheirUnits() {
		// Weight: pounds (6) and hundredweights (8) to kilograms (3), and back.
		assertEquals(4.53592, convert(1, "10", 3, 6), 1e-4);
		assertEquals(10, convert(1, "4.53592", 6, 3), 1e-4);
		assertEquals(1, convert(1, "50.8023", 8, 3), 1e-4);
		assertEquals(50.8023, convert(1, "1", 3, 8), 1e-3);
		// Length: 180 cm in inches; temperature with decimals, both ways.
		assertEquals(70.866, convert(0, "180", 5, 2), 1e-3);
		assertEquals(97.88, convert(2, "36.6", 2, 1), 1e-6);
		assertEquals(37.0, convert(2, "98.6", 1, 2), 1e-6);
		// Women's tops: UK 29 is found, as 3XL.
		assertEquals("3XL", SizeConverter.convertClothingSize(5, "29", 1, 4, 30, 1));
	}
}
