package com.sylelix.epodroznik.android.datamodel.moneybox;

/** The user's money-box account. */
public class MAccount {
	private final int balance;

	public MAccount(int balance) { this.balance = balance; }
	/** Balance in grosze. */
	public int getBalance() { return balance; }
}
