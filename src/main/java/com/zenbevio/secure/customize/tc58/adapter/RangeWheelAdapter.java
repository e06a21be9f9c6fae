package com.zenbevio.secure.customize.tc58.adapter;

/**
 * Numeric Wheel adapter.
 */
public class RangeWheelAdapter implements WheelAdapter {

	// Values
	private int minValue;
	/**
	 * Both bounds are inclusive: 1..12 gives 12 items and the default 0..9 gives 10.
	 */
	private int maxValue;

	// format
	private String formatString;
	
	// cache
	private String lastItemText = null;

	/**
	 * Default constructor
	 */
	public RangeWheelAdapter() {
		this(0, 9);
	}

	/**
	 * Constructor
	 * 
	 * @param left
	 *            the wheel left value
	 * @param right
	 *            the wheel right value
	 */
	public RangeWheelAdapter(int left, int right) {
		this(left, right, null);
	}

	/**
	 * Constructor
	 * 
	 * @param left
	 *            the wheel left value
	 * @param right
	 *            the wheel right value
	 * @param formatString
	 *            the format string
	 */
	public RangeWheelAdapter(int left, int right, String formatString) {
		this.minValue = left;
		this.maxValue = right;
		this.formatString = formatString;
	}

	// //////////////////////////////////////////////////////////////////
	// Implements WheelAdapter interface
	// //////////////////////////////////////////////////////////////////

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// An index outside 0..count-1 returns null.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			lastItemText = formatString != null ? String.format(formatString,
					value) : Integer.toString(value);

			
			// ranges starting from 1900 are years, the others months
			if(minValue>=1900){
				// The suffix is added after formatting, so getMaxLength does not count it.
				lastItemText+="年";
				
			}else{
				lastItemText+="月";
			}
			
			return lastItemText;
		}

		return null;
	}

	/**
	 * Counts the digits of the larger magnitude, plus one for a minus sign when minValue is
	 * negative. For example, -5..12 gives 3.
	 */
	public int getMaxLength() {
		int maxLen = Integer.toString(Math.max(Math.abs(maxValue),
				Math.abs(minValue))).length();

		if (minValue < 0) {
			maxLen++;
		}

		return maxLen;
	}
}
