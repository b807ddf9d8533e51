/*
 * Holds one furnace craftsman's number, open flag, price, name and description for display.
 */
package com.hz.core;

/**
 * 熔炉的工匠(Furnace里填写与显示)
 */
public class Craftsman {
	public byte id;
	public boolean isOpen;
	public int price;
	public String name;
	public String desc;
}
