/*
 * Records an item id, a quantity and an AccountLevel called finish, given directly or derived from
 * a numeric level. copy and clone return a field-by-field duplicate.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;
import com.fenrera.solmeria.service.cache.UserProfile.AccountLevel;

import java.io.Serializable;

public class ProductVariant implements Serializable, Cloneable
{
	private int id;
	private int quantity;
	private AccountLevel finish;

	// Clonable

	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public ProductVariant(final int itemId, final int qty, final int trialLevel) {
		super();

		this.id = itemId;
		this.quantity = qty;

		// Level 1 maps to GOLD and 2 to BLACK; every other number, such as 0 or 3, falls back to
		// STOCK.
		switch (trialLevel) {
			case 1:
				this.finish = AccountLevel.GOLD;
				break;
			case 2:
				this.finish = AccountLevel.BLACK;
				break;
			default:
				this.finish = AccountLevel.STOCK;
		}
	}

	public ProductVariant(final int id, final int quantity, @NonNull final AccountLevel finish) {
		super();

		this.id = id;
		this.quantity = quantity;
		this.finish = finish;
	}

	public int getId() {
		return id;
	}

	public int getQuantity() {
		return quantity;
	}

	public AccountLevel getFinish() {
		return finish;
	}

	@Override
	public String toString() {
		return ClassNames.getName(this);
	}

	public ProductVariant copy() {
		ProductVariant pv = null;
		try {
			// The shallow clone shares the same AccountLevel reference. On
			// CloneNotSupportedException the trace is printed and null is returned.
			pv = (ProductVariant) super.clone();
			pv.id = this.id;
			pv.quantity = this.quantity;
			pv.finish = this.finish;
		} catch (CloneNotSupportedException exp) {
			exp.printStackTrace();
		}
		return pv;
	}
}
