/*
 * Mutable holder pairing a numeric size with its display label; nothing here validates or computes
 * either value.
 */
package kr.braretro.technology.wifi.hotspot.model;

public class FormattedSize
{
	private double value;
	private String label;

	public double getValue()
	{
		return this.value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return this.label;
	}
}
