/*
 * Holds a cost as named resource counts plus an extra array for every other type. A price can be
 * built from a flat id/count array, copied from another price, or loaded from JSON with short
 * keys. toIdCount turns it back into a flat array, multiply returns a scaled copy, and toSellPrice
 * derives a gold and crystal sell price through ItemConfigs.
 */
package com.brarotra.fantasyland.configs.items;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Price {
	
	public int gold;
	public int crystal;
	public int mojo;
	public int stone;
	public int alliCoin;
	public int population;
	public int time;
	// Remaining costs as flat (type id, count) pairs
	public int[] extra;
	public Price() {
		
	}
	
	/**
	 * Reads datas as alternating type id and count. A null array leaves every count at zero. A
	 * repeated named type keeps its last count, and extra stays null when no other type appears.
	 */
	public Price(int[] datas) {
		if (datas == null)
			return;
		ArrayList<Integer> others = new ArrayList<Integer>();
		for (int i = 0; i < datas.length; i += 2) {
			GlobalType globalType = GlobalType.get(datas[i]);
			int count = datas[i + 1];
			switch (globalType) {
			case gold:
				gold = count;
				break;
			case crystal:
				crystal = count;
				break;
			case stone:
				stone = count;
				break;
			case mojo:
				mojo = count;
				break;
			case time:
				time = count;
				break;
			case PropAlliCoin:
				alliCoin = count;
				break;
			case p:
				population = count;
				break;
			default:
				others.add(globalType.getId());
				others.add(count);
				break;
			}
		}
		if (!others.isEmpty()) {
			extra = new int[others.size()];
			for (int i = 0; i < extra.length; ++i)
				extra[i] = others.get(i);
		}
	}
	
	public Price(Price another) {
		gold = another.gold;
		crystal = another.crystal;
		mojo = another.mojo;
		stone = another.stone;
		alliCoin = another.alliCoin;
		population = another.population;
		time = another.time;
		// The extra array is copied into a new array, so multiply can scale the copy without
		// changing the source price.
		if (another.extra != null) {
			extra = new int[another.extra.length];
			System.arraycopy(another.extra, 0, extra, 0, extra.length);
		}
	}
	
	public void loadCost(JSONObject jsonObject) {
		gold = jsonObject.optInt("g", 0);
		crystal = jsonObject.optInt("cr", 0);
		mojo = jsonObject.optInt("mj", 0);
		alliCoin = jsonObject.optInt("ac", 0);
		population = jsonObject.optInt("p", 0);
		// optInt without a default also yields 0 for a missing key, so time and stone behave like
		// the other fields.
		time = jsonObject.optInt("t");
		stone = jsonObject.optInt("st");
		extra = ServerUtility.loadInts(jsonObject, "ex");
	}
	
	public Price multiply(int scale) {
		Price result = new Price(this);
		result.gold *= scale;
		result.crystal *= scale;
		result.mojo *= scale;
		result.stone *= scale;
		result.alliCoin *= scale;
		result.population *= scale;
		result.time *= scale;
		if (result.extra != null) {
			// Only the counts at odd indices are scaled, and the type ids stay as they are; for
			// example, extra {7,3} with scale 2 becomes {7,6}.
			int n = result.extra.length / 2;
			for (int i = 0; i < n; ++i)
				result.extra[i * 2 + 1] *= scale;
		}
		return result;
	}
	
	public boolean isFree() {
		// Population is not checked, so a price that costs only population counts as free. An
		// extra array that is empty but not null makes the price not free.
		return gold == 0 && crystal == 0 && mojo == 0 && stone == 0 && alliCoin == 0 && time == 0 && extra == null;
	}
	
	public Price toSellPrice() {
		// Only gold and crystal are set on the sell price; every other count stays zero.
		Price price = new Price();
		price.gold = ItemConfigs.getSellGold(gold, mojo);
		price.crystal = ItemConfigs.getSellCrystal(crystal);
		return price;
	}
	
	public int[] toIdCount() {
		// Pairs are written in the order gold, crystal, stone, mojo, alliCoin, then the extra
		// pairs, then population and time. Zero counts are skipped, so an all-zero price gives an
		// empty array.
		ArrayList<Integer> data = new ArrayList<Integer>();
		if (gold != 0) {
			data.add(GlobalType.gold.getId());
			data.add(gold);
		}
		if (crystal != 0) {
			data.add(GlobalType.crystal.getId());
			data.add(crystal);
		}
		if (stone != 0) {
			data.add(GlobalType.stone.getId());
			data.add(stone);
		}
		if (mojo != 0) {
			data.add(GlobalType.mojo.getId());
			data.add(mojo);
		}
		if (alliCoin != 0) {
			data.add(GlobalType.PropAlliCoin.getId());
			data.add(alliCoin);
		}
		if (extra != null) {
			int n = extra.length / 2;
			for (int i = 0; i < n; ++i) {
				data.add(extra[i * 2]);
				data.add(extra[i * 2 + 1]);
			}
		}
		
		if (population != 0) {
			data.add(GlobalType.p.getId());
			data.add(population);
		}
		
		if (time != 0) {
			data.add(GlobalType.time.getId());
			data.add(time);
		}
		
		int[] datas = new int[data.size()];
		for (int i = 0; i < datas.length; ++i)
			datas[i] = data.get(i);
		return datas;
	}
}
