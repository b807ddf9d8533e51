/*
 * Stand-in for the billing service (the channel's payment SDK, not rebuilt): a payment is unpaid
 * unless a test's own call sets paid. RewardServer asks it when the VIP page is bought.
 */
package com.hz.stub;

public class BillingServer {
	/** set only by a test's own call */
	public static boolean paid;

	/** whether the role paid price (yuan) */
	static boolean pay(WorldServer.Role r, int price) {
		return paid;
	}
}
