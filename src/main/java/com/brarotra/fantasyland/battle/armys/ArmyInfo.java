/*
 * Holds one army's warriors and its per-level tech bonus segments, and converts both to and from a
 * flat Integer[][] row format. Each row starts with a code: the constants below mark tech,
 * reputation, other-hero-type and boss rows, and any other code is taken as a warrior type built
 * through WarriorInfo.create. initiate parses rows into warriors and into parallel per-kind tech
 * lists, then joins those lists by index into TechSegment objects. getData writes everything back
 * in the same layout, so the two calls round-trip. TechSegment caches a summed TechInfo and
 * rebuilds it lazily after a buff or reputation change.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.battle.configs.ReputationConfig;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ArmyInfo
{
	/**
	 * One level's set of TechInfo bonuses; affect applies their sum to a warrior, with special
	 * cases for support warriors and for the warrior whose type equals otherHeroType.
	 */
	public static class TechSegment
	{
		public TechInfo tech;
		public TechInfo alliTech;
		public TechInfo buff;
		public TechInfo heroTech;

		/**
		 * Lazily built sum of tech, alliTech, reputationTech, buff and heroTech; addBuff and
		 * setReputation reset it to null so the next affect rebuilds it, but assigning the public
		 * fields directly does not.
		 */
		private TechInfo techCombined;
		
		public TechInfo otherHero;
		public int otherHeroType;
		
		private TechInfo reputationTech;
		private int reputation;

		/**
		 * Used by initiate, which fills the public fields directly and then calls setReputation.
		 */
		public TechSegment()
		{
			
		}
		
		public TechSegment(TechInfo tech, TechInfo alliTech, int reputation)
		{
			this(tech, alliTech, reputation, null, null);
		}
		
		public TechSegment(TechInfo tech, TechInfo alliTech, int reputation, TechInfo buff, TechInfo hero)
		{
			this.tech = tech;
			this.alliTech = alliTech;
			this.buff = buff;
			this.heroTech = hero;
			setReputation(reputation);
        }
		
		/**
		 * A null otherHero leaves the previous tech in place, but the type is still replaced; the
		 * kept TechInfo is retagged with the OtherHeroTech code.
		 */
		public void setOtherHeroTech(TechInfo otherHero, int otherHeroType)
		{
			if (otherHero != null)
			{
				this.otherHero = otherHero;
				this.otherHero.setType(OtherHeroTech);
            }
			this.otherHeroType = otherHeroType;
        }
		
		/**
		 * A delta is applied only when the product of the current total and value is zero or
		 * negative, so same-direction buffs do not stack: with hp at 0.2, adding 0.1 gives 0.02 >
		 * 0 and is skipped, while adding -0.2 gives -0.04 and is applied. BuffType values other
		 * than these four are ignored. Each applied change clears the cached sum.
		 */
		public void addBuff(BuffType type, float value)
		{
			if (buff == null)
				buff = new TechInfo(BuffType_2);
			
			switch (type)
			{
			case Hp:
				float totalDelta1 = buff.get(GlobalType.tech_hp);
				if (totalDelta1 * value <= 0)
				{
	                buff.delta(GlobalType.tech_hp, value);
	                techCombined = null;
                }
				break;
				
			case Attack:
				// The Attack check reads tech_normalattack, but the change itself goes through
				// deltaAttack.
				float totalDelta2 = buff.get(GlobalType.tech_normalattack);
				if (totalDelta2 * value <= 0)
				{
	                buff.deltaAttack(value);
	                techCombined = null;
                }
	            break;
            case HeroHp:
            	float totalDelta3 = buff.get(GlobalType.tech_herohp);
	            if (totalDelta3 * value <= 0)
	            {
	                buff.delta(GlobalType.tech_herohp, value);
	                techCombined = null;
	            }
	            break;
            case HeroAttack:
            	float totalDelta4 = buff.get(GlobalType.tech_heroattack);
	            if (totalDelta4 * value <= 0)
	            {
	                buff.delta(GlobalType.tech_heroattack, value);
	                techCombined = null;
	            }
	            break;
            default:
	            break;
			}
        }
		
		public int getReputation()
		{
			return reputation;
        }
		
		public void setReputation(int reputation)
		{
			this.reputation = reputation;
			// When no config exists for this value, the number is stored but the previous
			// reputationTech and the cache are kept.
			ReputationConfig config = BattleConfigManager.instance.getReputation(reputation);
			if (config != null)
			{
				this.reputationTech = config.getTechInfo();
				techCombined = null;
			}
        }
		
		public TechInfo getReputationTech()
		{
			return reputationTech;
        }
		
		/**
		 * The cached sum is shared across calls, so each special case must undo its temporary
		 * change after applying it, or later warriors would receive altered bonuses. Traps and
		 * blocks receive nothing.
		 */
		public void affect(Warrior warrior)
		{
			if (techCombined == null)
				combineTechs();

			GlobalType type = GlobalType.get(warrior.getType());
			if (type.isTrap() || type.isBlock())
				return;
			
			if (warrior.isSupportType())
			{
				// Removing these three sources' tech_magicattack before applying means support
				// warriors get magic attack only from tech and buff; the add calls below restore
				// the cache.
				techCombined.minus(alliTech, GlobalType.tech_magicattack);
				techCombined.minus(reputationTech, GlobalType.tech_magicattack);
				techCombined.minus(heroTech, GlobalType.tech_magicattack);

				techCombined.affect(warrior);

				techCombined.add(alliTech, GlobalType.tech_magicattack);
				techCombined.add(reputationTech, GlobalType.tech_magicattack);
				techCombined.add(heroTech, GlobalType.tech_magicattack);
			}
			else if (warrior.getType() == otherHeroType)
			{
				// For the other hero's type, heroTech is swapped out for otherHero while this
				// warrior is affected, then swapped back.
				techCombined.remove(heroTech);
				techCombined.add(otherHero);
				techCombined.affect(warrior);
				techCombined.remove(otherHero);
				techCombined.add(heroTech);
			}
			else
			{
				techCombined.affect(warrior);
            }
        }
		
		private void combineTechs()
		{
			techCombined = new TechInfo(0);
            techCombined.add(tech);
            techCombined.add(alliTech);
            techCombined.add(reputationTech);
            techCombined.add(buff);
            techCombined.add(heroTech);
        }
	}
	
	/**
	 * Heroes are also kept in allWarriors; this list only indexes them for getHero and
	 * getHeroCount.
	 */
	private ArrayList<HeroInfo> heros = new ArrayList<HeroInfo>();
	private TechSegment[] techSegments;
	private ArrayList<WarriorInfo> allWarriors = new ArrayList<WarriorInfo>();

	private int bossHp;
	private int bossType;
	private WarriorInfo boss;
	/**
	 * At most one wall is kept; addWarrior drops later walls.
	 */
	private WallInfo wall;
	
	/**
	 * Row codes written as the first value of non-warrior rows in getData and read back by
	 * initiate.
	 */
	public final static int TechType = 800;
	public final static int AlliTechType = 850;
	public final static int RepuType = 900;
	public final static int BuffType_2 = 950;
	public final static int HeroTech = 960;
	public final static int OtherHeroTech = 970;
	public final static int OtherHeroType = 980;
	public final static int BossType = 1000;
	
	public ArmyInfo()
	{
		
	}
	
	public ArmyInfo(Integer[][] data)
    {
		// Defaults the data format version to 7.
		this(data, 7);
    }
	
	public ArmyInfo(Integer[][] data, int version)
	{
		initiate(data, version);
	}
	
	public ArmyInfo(int wallHp, TechSegment[] techSegments)
	{
		setWallHp(wallHp);
		setTechSegments(techSegments);
	}
	
	public ArmyInfo(Collection<WarriorInfo> warriors, TechSegment[] techSegments)
	{
		if (warriors != null)
		{
			for (WarriorInfo warrior : warriors)
				addWarrior(warrior);
		}
		setTechSegments(techSegments);
	}
	
	public Collection<WarriorInfo> getAllWarriors()
	{
		return allWarriors;
    }
	
	/**
	 * A second wall returns before reaching allWarriors, so it is dropped entirely. A warrior
	 * whose type matches bossType becomes the boss, even when it is added after setBossType.
	 */
	public void addWarrior(WarriorInfo warrior)
	{
		if (warrior.isHero())
			heros.add((HeroInfo) warrior);
		else if (warrior.isWall())
		{
			if (wall != null)
				return;
			wall = (WallInfo)warrior;
		}

		if (warrior.getType() == bossType)
			setBoss(warrior);

		allWarriors.add(warrior);
    }
	
	/**
	 * Clears the wall and both lists before re-adding; the boss reference is left as it was.
	 */
	public void setWarriors(Collection<WarriorInfo> warriors)
	{
		wall = null;
		allWarriors.clear();
		heros.clear();
		for (WarriorInfo warrior : warriors)
			addWarrior(warrior);
    }
	
	public void setTechSegments(TechSegment[] techSegments)
	{
		this.techSegments = techSegments;
	}
	
	public TechSegment[] getTechSegments()
	{
		return techSegments;
	}
	
	/**
	 * Returns null when there are no segments or the index is out of range; the getters below pass
	 * that null through, and getReputation returns 0.
	 */
	public TechSegment getTechSegment(int levelIndex)
	{
		if (techSegments == null || levelIndex < 0 || levelIndex >= techSegments.length)
			return null;
		
		return techSegments[levelIndex];
	}
	
	public TechInfo getTech(int levelIndex)
	{
		TechSegment segment = getTechSegment(levelIndex);
		return segment != null ? segment.tech : null;
    }
	
	public TechInfo getAlliTech(int levelIndex)
	{
		TechSegment segment = getTechSegment(levelIndex);
		return segment != null ? segment.alliTech : null;
    }
	
	public TechInfo getHeroTech(int levelIndex)
	{
		TechSegment segment = getTechSegment(levelIndex);
		return segment != null ? segment.heroTech : null;
    }
	
	public TechInfo getBuff(int levelIndex)
	{
		TechSegment segment = getTechSegment(levelIndex);
		return segment != null ? segment.buff : null;
    }
	
	public int getReputation(int levelIndex)
	{
		TechSegment segment = getTechSegment(levelIndex);
		return segment != null ? segment.reputation : 0;
    }
	
	/**
	 * Rows come out in this order: one per warrior, then five tech rows for each segment, then one
	 * reputation row, one other-hero-type row and one boss row. For two segments this gives the
	 * warrior rows, 800, 850, 950, 960, 970 twice, then [900, r0, r1], [980, t0, t1] and [1000,
	 * bossType, bossHp].
	 */
	public Integer[][] getData()
	{
		ArrayList<Integer[]> armyData = new ArrayList<Integer[]>();
		fillData(armyData, allWarriors, 0);
		if (techSegments != null)
		{
			for (TechSegment segment : techSegments)
			{
				if (segment != null)
				{
        			fillData(armyData, segment.tech, TechType);
        			fillData(armyData, segment.alliTech, AlliTechType);
        			fillData(armyData, segment.buff, BuffType_2);
        			fillData(armyData, segment.heroTech, HeroTech);
        			fillData(armyData, segment.otherHero, OtherHeroTech);
				}
				else
				{
        			// A null segment still writes five code-only rows so initiate keeps the same
        			// segment count and positions.
        			armyData.add(new Integer[] { TechType });
        			armyData.add(new Integer[] { AlliTechType });
        			armyData.add(new Integer[] { BuffType_2 });
        			armyData.add(new Integer[] { HeroTech });
        			armyData.add(new Integer[] { OtherHeroTech });
				}
			}
		}
		armyData.add(getReputationData());
		armyData.add(getOtherHeroTypeData());
		armyData.add(new Integer[] { BossType, bossType, bossHp });
		
		Integer[][] rst = new Integer[armyData.size()][];
		armyData.toArray(rst);
		return rst;
	}
	
	/**
	 * Rows of each tech kind are positional: the i-th TechType row pairs with the i-th
	 * AlliTechType, BuffType_2, HeroTech and OtherHeroTech rows and with the i-th entry of the
	 * reputation and other-hero-type rows. Code-only rows add a null placeholder so positions stay
	 * aligned. The boss fields are not reset here.
	 */
	public void initiate(Integer[][] armyData, int version)
	{
		wall = null;
		techSegments = null;
		heros.clear();
		allWarriors.clear();
		if (armyData == null)
			return;
		
		ArrayList<TechInfo> techs = new ArrayList<TechInfo>();
		ArrayList<TechInfo> alliTechs = new ArrayList<TechInfo>();
		ArrayList<TechInfo> buffs = new ArrayList<TechInfo>();
		ArrayList<TechInfo> heroTechs = new ArrayList<TechInfo>();
		ArrayList<TechInfo> otherHeroTechs = new ArrayList<TechInfo>();
		Integer[] reputations = new Integer[0];
		Integer[] otherHeroTypes = new Integer[0];
		for (Integer[] dataItem : armyData)
		{
			// Rows that set item are parsed by item.initiate after the switch; reputation,
			// other-hero-type and boss rows are read inline.
			PlaybackData item = null;
			int type = dataItem[0];
			switch (type)
            {
            case TechType:
        		if (dataItem.length > 1)
        		{
        			item = new TechInfo(TechType);
        			techs.add((TechInfo)item);
				}
	            else
	            	techs.add(null);
	            break;
            case AlliTechType:
        		if (dataItem.length > 1)
        		{
            		item = new TechInfo(AlliTechType);
        			alliTechs.add((TechInfo)item);
				}
	            else
	            	alliTechs.add(null);
	            break;
            case RepuType:
        		if (dataItem.length > 1)
        		{
            		reputations = new Integer[dataItem.length - 1];
        			System.arraycopy(dataItem, 1, reputations, 0, reputations.length);
				}
	            break;
            case BuffType_2:
        		if (dataItem.length > 1)
        		{
        			item = new TechInfo(BuffType_2);
        			buffs.add((TechInfo)item);
				}
	            else
	            	buffs.add(null);
	            break;
            case HeroTech:
        		if (dataItem.length > 1)
        		{
        			item = new TechInfo(HeroTech);
        			heroTechs.add((TechInfo)item);
				}
	            else
	            	heroTechs.add(null);
	            break;
            case OtherHeroTech:
        		if (dataItem.length > 1)
        		{
        			item = new TechInfo(OtherHeroTech);
        			otherHeroTechs.add((TechInfo)item);
				}
	            else
	            	otherHeroTechs.add(null);
	            break;
            case OtherHeroType:
        		if (dataItem.length > 1)
        		{
        			otherHeroTypes = new Integer[dataItem.length - 1];
        			System.arraycopy(dataItem, 1, otherHeroTypes, 0, otherHeroTypes.length);
				}
	            break;
            // A boss row needs at least three values. Type is set before hp so that setBossHp
            // reaches a boss found among warriors already read; getData writes this row last.
            case BossType:
            	setBossType(dataItem[1]);
            	setBossHp(dataItem[2]);
                break;
            default:
            	// The row's second value is passed to the factory together with the type code.
            	item = WarriorInfo.create(type, dataItem[1]);
    			addWarrior((WarriorInfo)item);
                break;
            }
			
			if (item != null)
				item.initiate(dataItem, version);
		}
		
		// The segment count is set by the number of TechType rows; shorter lists for the other
		// kinds fill the rest with null, and reputation and other-hero-type fill with 0.
		if (!techs.isEmpty())
		{
			techSegments = new TechSegment[techs.size()];
			for (int i = 0; i < techSegments.length; i++)
			{
				TechSegment segment = new TechSegment();
				segment.tech = techs.get(i);
				segment.alliTech = alliTechs.size() > i ? alliTechs.get(i) : null;
				segment.heroTech = heroTechs.size() > i ? heroTechs.get(i) : null;
				segment.otherHero = otherHeroTechs.size() > i ? otherHeroTechs.get(i) : null;
				segment.buff = buffs.size() > i ? buffs.get(i) : null;
				segment.setReputation(reputations.length > i ? reputations[i].intValue() : 0);
				segment.otherHeroType = otherHeroTypes.length > i ? otherHeroTypes[i].intValue() : 0;
				techSegments[i] = segment;
			}
		}
	}
	
	public boolean hasWarrior(int type)
	{
		for (WarriorInfo warrior : allWarriors)
		{
			if (warrior.getType() == type)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns a new list, so callers may change it without affecting the army.
	 */
	public Collection<WarriorInfo> getWarriorsByType(int type)
	{
		ArrayList<WarriorInfo> warriors = new ArrayList<WarriorInfo>();
		if (allWarriors != null)
		{
			for (int i = 0; i < allWarriors.size(); i++)
			{
				WarriorInfo warrior = allWarriors.get(i);
				if (warrior.getType() == type)
					warriors.add(warrior);
			}
		}
		return warriors;
	}
	
	/**
	 * The hp is stored even when no boss exists yet, so setBoss can apply it later; zero or
	 * negative hp never overrides the boss's hp.
	 */
	public void setBossHp(int hp)
	{
		bossHp = hp;
		if (hp > 0 && boss != null)
			boss.setDeterminedHp(bossHp);
	}
	
	/**
	 * Type 0 means no boss. Only the first matching warrior is taken, and the previous boss is
	 * kept when nothing matches.
	 */
	public void setBossType(int type)
	{
		this.bossType = type;
		if (type == 0 || allWarriors == null)
			return;
		
		final int size = allWarriors.size();
		for (int i = 0; i < size; i++)
		{
			WarriorInfo warrior = allWarriors.get(i);
			if (warrior.getType() == bossType)
			{
				setBoss(warrior);
				return;
			}
		}
	}
	
	private void setBoss(WarriorInfo boss)
	{
		this.boss = boss;
		this.boss.setBoss();
		if (bossHp > 0)
			this.boss.setDeterminedHp(bossHp);
	}
	
	public int getBossType()
	{
		return bossType;
	}
	
	public WarriorInfo getBoss()
	{
		return boss;
	}
	
	/**
	 * Zero or negative hp is ignored; otherwise an existing wall gets the hp, or a new WallInfo is
	 * added through addWarrior.
	 */
	public void setWallHp(int wallHp)
	{
		if (wallHp > 0)
		{
			if (wall != null)
			{
				wall.setDeterminedHp(wallHp);
			}
			else
			{
        		WallInfo wallInfo = new WallInfo(wallHp);
        		addWarrior(wallInfo);
			}
		}
	}
	
	public WallInfo getWall()
	{
		return wall;
	}
	
	public int getAllWarriorsCount()
	{
		return allWarriors.size();
	}
	
	public int getHeroCount()
	{
		return heros.size();
	}
	
	public HeroInfo getHero(int index)
	{
		// Only the upper bound is checked; a negative index throws IndexOutOfBoundsException from
		// the list.
		if (index >= heros.size())
			return null;
		return heros.get(index);
	}
	
	public Collection<WarriorInfo> getWarriors(long id)
	{
		ArrayList<WarriorInfo> warriors = new ArrayList<WarriorInfo>();
		for (int i = 0; i < allWarriors.size(); i++)
		{
			WarriorInfo warrior = allWarriors.get(i);
			// Selects warriors by getSource, not by type.
			if (warrior.getSource() == id)
				warriors.add(warrior);
		}
		return warriors;
	}
	
	/**
	 * Warriors whose type is missing from the map keep their level.
	 */
	public void setWarriorLevels(Map<Integer, Integer> levels)
	{
		for (WarriorInfo info : allWarriors)
		{
			Integer level = levels.get(info.getType());
			if (level == null)
				continue;
			info.setCombinedLevel(level);
		}
	}
	
	/**
	 * Walls from the other army are skipped. Each other warrior is added unless intersect reports
	 * an overlap with a warrior already here, including ones added earlier in this loop.
	 */
	public void merge(ArmyInfo other, boolean forward)
	{
		for (WarriorInfo warrior : other.allWarriors)
		{
			if (!warrior.isWall())
				merge(warrior, forward);
		}
	}
	
	public void fromLeftToRight()
	{
		for (WarriorInfo warrior : allWarriors)
		{
			warrior.fromLeftToRight();
		}
	}
	
	/**
	 * One value per segment, 0 for null segments, or a code-only row when there are no segments.
	 */
	private Integer[] getReputationData()
	{
		Integer[] data;
		if (techSegments != null)
		{
			data = new Integer[techSegments.length + 1];
			data[0] = RepuType;
			for (int i = 0; i < techSegments.length; i++)
			{
				if (techSegments[i] != null)
					data[i + 1] = techSegments[i].reputation;
				else
					data[i + 1] = 0;
			}
		}
		else
		{
			data = new Integer[] {RepuType};
		}
		return data;
	}
	
	private Integer[] getOtherHeroTypeData()
	{
		Integer[] data;
		if (techSegments != null)
		{
			data = new Integer[techSegments.length + 1];
			data[0] = OtherHeroType;
			for (int i = 0; i < techSegments.length; i++)
			{
				if (techSegments[i] != null)
					data[i + 1] = techSegments[i].otherHeroType;
				else
					data[i + 1] = 0;
			}
		}
		else
		{
			data = new Integer[] {OtherHeroType};
		}
		return data;
	}

	private void merge(WarriorInfo newWarrior, boolean forward)
	{
		for (WarriorInfo warrior : allWarriors)
		{
			if (warrior.intersect(newWarrior, forward))
			{
				return;
			}
		}
		addWarrior(newWarrior);
	}
	
	/**
	 * Writes one row per element of a non-null collection; a null collection adds nothing.
	 */
	private static <T extends PlaybackData> void fillData(Collection<Integer[]> collection, Collection<T> values, int type)
	{
		if (values != null)
        {
			for (T value : values)
				fillData(collection, value, type);
        }
	}
	
	private static <T extends PlaybackData> void fillData(Collection<Integer[]> collection, T item, int type)
	{
	    // Codes below TechType mark warrior rows, whose item is expected to be non-null. For tech
	    // codes a null item becomes a code-only row, which initiate reads back as a null
	    // placeholder.
	    if (type < TechType)
	    {
	    	collection.add(item.getData());
        }
	    else
	    {
	    	if (item == null)
		    	collection.add(new Integer[] {type});
	    	else
	    		collection.add(item.getData());
	    }
    }
}
