/*
 * Parses one tab-separated record into five fixed header fields and a list of numbered elements,
 * then lets typed views say which elements are integers or temperatures and convert them. The
 * constructor that takes a line calls setData, which fills the private time, delivery time,
 * location and coordinate fields and replaces the protected list. setData must therefore run
 * before getLength, getElement, getString, isInteger or toString. Each nested subclass inherits
 * the base parsing and overrides only isInteger, isTemperature, getCelsiusTemperature or
 * getObservationTime, using its own element numbers; CPIREP alone reparses, keeping every element
 * as text. toString walks the elements through isInteger, getElement and getString.
 */
package jp.go.ixvabex.adess.common.access.pandora;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jp.go.ixvabex.adess.common.access.BulkData;

/**
 * Element numbers used by every method below count from the sixth tab-separated field, so element
 * 0 is field 5 of the line.
 */
public class PandoraBulkData implements BulkData
{
	/**
	 * Treats every element except the first and last as an integer whatever is stored, so toString
	 * reads those positions through getElement.
	 */
	public static class AIR extends PandoraBulkData
	{
		public AIR()
		{
		}

		public AIR(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが0、または末尾要素の時false
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			// The range is checked before the position rule, so an index outside 0 to size - 1
			// throws even though the answer never depends on content.
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			// Positions alone decide: with 10 elements, 0 and 9 give false and 1 through 8 give
			// true, without looking at what setData stored.
			if(num == 0 || num == (list.size() - 1))
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * Same integer rule as AIR, with elements 12 and 13 also treated as temperatures.
	 */
	public static class AIREP extends PandoraBulkData
	{
		public AIREP()
		{
		}

		public AIREP(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが0、または末尾要素の時false
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			if(num == 0 || num == (list.size() - 1))
			{
				return false;
			}
			return true;
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが12, 13の時true
		 */
		public boolean isTemperature(int num)
		{
			// Unlike isInteger there is no range check, so 12 or 13 answer true even when the list
			// is shorter.
			switch(num)
			{
			case 12: case 13:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 12, 13以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 12: case 13:
				{
					// getElement throws IndexOutOfBoundsException when the list has no such
					// element and NumberFormatException when it holds text, so only a numeric
					// element reaches the conversion.
					int tmp = getElement(num);
					// UNDEFINED maps to -32768.0F; any other value has KEL2CEL subtracted and is
					// divided by 10.0F, so a raw value of KEL2CEL + 25 gives 2.5F.
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("AIREP(" + num + ")は気温関連要素ではありません");
			}
		}
	}

	/**
	 * Marks element 1, not 0, as non-integer alongside the last element, and reads temperatures at
	 * elements 7 and 8.
	 */
	public static class ACARS extends PandoraBulkData
	{
		public ACARS()
		{
		}

		public ACARS(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが1、または末尾要素の時false
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			// With 6 elements, positions 1 and 5 give false; 0, 2, 3 and 4 give true.
			if(num == 1 || num == (list.size() - 1))
			{
				return false;
			}
			return true;
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが7, 8の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 7: case 8:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 7, 8以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 7: case 8:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("ACARS(" + num + ")は気温関連要素ではありません");
			}
		}
	}

	/**
	 * Uses only the AIR integer rule; temperature queries fall back to the base class, which
	 * reports none.
	 */
	public static class CPDLC extends PandoraBulkData
	{
		public CPDLC()
		{
		}

		public CPDLC(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが0、または末尾要素の時false
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			if(num == 0 || num == (list.size() - 1))
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * Parses the header like the base class but keeps every element as its raw string, and its
	 * isInteger reports none as integers, so toString prints them unchanged.
	 */
	public static class CPIREP extends PandoraBulkData
	{
		public CPIREP()
		{
		}

		public CPIREP(String line)
		{
			super(line);
		}

		public void setData(String line)
		{
			if(line == null)
			{
				throw new NullPointerException("引数lineがnullです");
			}
			// Passing true returns each tab as its own token, which is how empty fields are
			// counted: two adjacent tabs advance i twice with nothing stored between them.
			StringTokenizer token = new StringTokenizer(line, "\t", true);
			int length = token.countTokens();
			// Fewer than five tokens, tabs included, return at once and leave every field as it
			// was.
			if(length < 5)
			{
				return;
			}
			// Sized from the token count including tabs, so a text token at field i implies at
			// least i + 1 tokens, which keeps index i - 5 inside the array.
			Object[] array = new Object[length - 5];
			int i = 0;
			while(token.hasMoreTokens())
			{
				String str = token.nextToken();
				if("\t".equals(str))
				{
					// i is the index of the field that the next text token belongs to; it moves
					// only on a tab.
					++i;
				}
				else
				{
					switch(i)
					{
					case 0: // Delivery Time
						{
							Date edate = null;
							try
							{
								// The quoted t is a literal lower-case t between the date and the
								// clock digits; parsing in UTC keeps the stored milliseconds
								// independent of the host's zone.
								SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd't'HHmmssSSS");
								dateformat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
								edate = dateformat.parse(str);
							}
							catch(ParseException e)
							{
							}
							// These fields are private to the outer class and not inherited, so
							// they are reached through super, which nesting permits; a value that
							// fails to parse stores Long.MIN_VALUE, which getEntryTime turns into
							// null.
							super.etime = (edate != null) ? edate.getTime() : Long.MIN_VALUE;
						}
						break;
					case 1: // Observation Time
						{
							Date date = null;
							try
							{
								SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
								dateformat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
								date = dateformat.parse(str);
							}
							catch(ParseException e)
							{
							}
							super.time = (date != null) ? date.getTime() : Long.MIN_VALUE;
						}
						break;
					case 2: // Location Code
						{
							super.locationCode = str;
						}
						break;
					case 3: // Latitude
						{
							try
							{
								super.latitude = Float.parseFloat(str);
							}
							catch(NumberFormatException e)
							{
								// A latitude that is not a float becomes 0.0F with no other sign
								// of failure.
								super.latitude = 0.0F;
							}
						}
						break;
					case 4: // Longitude
						{
							try
							{
								super.longitude = Float.parseFloat(str);
							}
							catch(NumberFormatException e)
							{
								super.longitude = 0.0F;
							}
						}
						break;
					default:
						{
							// Kept as the raw string, whereas the base class tries Integer.decode
							// first.
							array[i - 5] = str;
						}
					}
				}
			}
			// The list keeps i - 5 entries, i being the number of tabs read: five header fields,
			// then A, B and a closing tab make seven tabs and two elements. Empty fields stay
			// null.
			Object[] ret = new Object[i - 5];
			System.arraycopy(array, 0, ret, 0, i - 5);
			// Arrays.asList gives a fixed-size list backed by ret, so elements cannot be added or
			// removed afterwards.
			list = Arrays.asList(ret);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 常にfalse
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			// After the range check every element answers false, matching the string-only parsing
			// above.
			return false;
		}
	}

	/**
	 * Refines the observation time with a seconds value taken from element 8.
	 */
	public static class TIDE extends PandoraBulkData
	{
		public TIDE()
		{
		}

		public TIDE(String line)
		{
			super(line);
		}

		/**
		 *
		 * @return 8番要素の秒情報を含めた時刻情報を返す。
		 */
		public Date getObservationTime()
		{
			Date date = super.getObservationTime();
			// Without a parsed observation time no seconds are applied and null passes straight
			// through.
			if(date == null)
			{
				return null;
			}
			// Throws IndexOutOfBoundsException when there are fewer than nine elements and
			// NumberFormatException when element 8 is text.
			int sec = getElement(8);
			if(sec == UNDEFINED)
			{
				return date;
			}
			// The parsed pattern carries no seconds, so they start at 0; the lenient default
			// Calendar turns 42 into 42 seconds and rolls 75 into the next minute plus 15 seconds.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.SECOND, sec);
			return cal.getTime();
		}
	}

	/**
	 * Temperatures sit at elements 16, 44 and 45; integer detection is inherited, so it depends on
	 * what Integer.decode accepted during parsing.
	 */
	public static class AMEDAS extends PandoraBulkData
	{
		public AMEDAS()
		{
		}

		public AMEDAS(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが16, 44, 45の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 16: case 44: case 45:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 16, 44, 45以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 16: case 44: case 45:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("AMEDAS(" + num + ")は気温関連要素ではありません");
			}
		}
    }

	/**
	 * Integer detection is inherited here as well, so an element counts as an integer only where
	 * parsing stored a Number.
	 */
	public static class AMEDAS4 extends PandoraBulkData
	{
		public AMEDAS4()
		{
		}

		public AMEDAS4(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが17, 74, 78, 95, 99の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 17: case 74: case 78: case 95: case 99:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 17, 74, 78, 95, 99以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 17: case 74: case 78: case 95: case 99:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("AMEDAS_BUFR4(" + num + ")は気温関連要素ではありません");
			}
		}
    }

	public static class AMEDAS4_1 extends PandoraBulkData
	{
		public AMEDAS4_1()
		{
		}

		public AMEDAS4_1(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが18, 128, 132, 188, 192の時true
		 */
		public boolean isTemperature(int num)
		{
			// isTemperature and getCelsiusTemperature list the same five numbers; changing one
			// alone lets isTemperature approve an index that the converter then rejects.
			switch(num)
			{
			case 18: case 128: case 132: case 188: case 192:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 18, 128, 132, 188, 192以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 18: case 128: case 132: case 188: case 192:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("AMEDAS_BUFR4_1(" + num + ")は気温関連要素ではありません");
			}
		}
    }

	/**
	 * Temperatures at elements 22, 23, 42 and 43, with integer detection left to the base class.
	 */
	public static class SYNOP extends PandoraBulkData
	{
		public SYNOP()
		{
		}

		public SYNOP(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが22, 23, 42, 43の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 22: case 23: case 42: case 43:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 22, 23, 42, 43以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 22: case 23: case 42: case 43:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("SYNOP(" + num + ")は気温関連要素ではありません");
			}
		}
    }

	/**
	 * Temperatures repeat every seven elements: with num - 16 taken mod 7, remainders 3 and 4
	 * qualify, so 19, 20, 26, 27 and onward up to the list length.
	 */
	public static class TEMP extends PandoraBulkData
	{
		public TEMP()
		{
		}

		public TEMP(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 3, 4 ≡16 (mod7)の時true
		 */
		public boolean isTemperature(int num)
		{
			if(num >= 0 && num < getLength())
			{
				// Java's % keeps the sign of num - 16, so any num below 16 gives a remainder of
				// zero or less and is never a temperature; num 12 gives -4.
				int mod = (num - 16) % 7;
				switch(mod)
				{
				case 3: case 4:
					return true;
				default:
					return false;
				}
			}
			return false;
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 3, 4 ≡16 (mod7)以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			// Indices outside the list throw IllegalArgumentException here rather than
			// IndexOutOfBoundsException, consistent with isTemperature rejecting them.
			if(num >= 0 && num < getLength())
			{
				int mod = (num - 16) % 7;
				switch(mod)
				{
				case 3: case 4:
					{
						int tmp = getElement(num);
						return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
					}
				default:
					throw new IllegalArgumentException("TEMP(" + num + ")は気温関連要素ではありません");
				}
			}
			else
			{
				throw new IllegalArgumentException("TEMP(" + num + ")は気温関連要素ではありません");
			}
		}
	}

	/**
	 * Same seven-element cycle as TEMP, shifted to start at 18, so 21, 22, 28, 29 and onward
	 * qualify.
	 */
	public static class TEMPSHIP extends PandoraBulkData
	{
		public TEMPSHIP()
		{
		}

		public TEMPSHIP(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 3, 4 ≡18 (mod7)の時true
		 */
		public boolean isTemperature(int num)
		{
			if(num >= 0 && num < getLength())
			{
				int mod = (num - 18) % 7;
				switch(mod)
				{
				case 3: case 4:
					return true;
				default:
					return false;
				}
			}
			return false;
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 3, 4 ≡18 (mod7)以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			if(num >= 0 && num < getLength())
			{
				int mod = (num - 18) % 7;
				switch(mod)
				{
				case 3: case 4:
					{
						int tmp = getElement(num);
						return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
					}
				default:
					throw new IllegalArgumentException("TEMPSHIP(" + num + ")は気温関連要素ではありません");
				}
			}
			else
			{
				throw new IllegalArgumentException("TEMPSHIP(" + num + ")は気温関連要素ではありません");
			}
		}
	}

	/**
	 * A single temperature element, number 4; integer detection is inherited.
	 */
	public static class URYOSUII extends PandoraBulkData
	{
		public URYOSUII()
		{
		}

		public URYOSUII(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが4の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 4:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 4以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 4:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("URYOSUII(" + num + ")は気温関連要素ではありません");
			}
		}
	}

	/**
	 * Only element 0 is non-integer; the last element, unlike in AIR, counts as an integer.
	 */
	public static class SHIP extends PandoraBulkData
	{
		public SHIP()
		{
		}

		public SHIP(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが0の時false、それ以外はtrue
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			if(num == 0)
			{
				return false;
			}
			return true;
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 20, 21, 23, 40の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 20: case 21: case 23: case 40:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 20, 21, 23, 40以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 20: case 21: case 23: case 40:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("SHIP(" + num + ")は気温関連要素ではありません");
			}
		}
    }

	public static class METAR extends PandoraBulkData
	{
		public METAR()
		{
		}

		public METAR(String line)
		{
			super(line);
		}

		/**
		 *
		 * @param num 要素番号
		 * @return numが0, 22, 30, 38, 46, 76の時false
		 * @throws IndexOutOfBoundsException 指定した要素番号はありません
		 */
		public boolean isInteger(int num)
		{
			if(num < 0 || num >= list.size())
			{
				throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
					", length=" + getLength());
			}
			// The decision ignores content, so toString calls getElement for every other position
			// and throws NumberFormatException if one of them holds text.
			switch(num)
			{
			case 0: case 22: case 30: case 38: case 46: case 76:
				return false;
			default:
				return true;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 17, 18の時true
		 */
		public boolean isTemperature(int num)
		{
			switch(num)
			{
			case 17: case 18:
				return true;
			default:
				return false;
			}
		}

		/**
		 *
		 * @param num 要素番号
		 * @return 17, 18以外の要素番号を指定すると例外
		 * @throws IllegalArgumentException 気温関連要素ではありません
		 */
		public float getCelsiusTemperature(int num)
		{
			switch(num)
			{
			case 17: case 18:
				{
					int tmp = getElement(num);
					return (tmp == UNDEFINED) ? -32768.0F : (tmp - KEL2CEL) / 10.0F;
				}
			default:
				throw new IllegalArgumentException("METAR(" + num + ")は気温関連要素ではありません");
			}
		}
    }

	/**
	 * Leaves list unset; setData must be called before any element accessor.
	 */
	public PandoraBulkData()
	{
	}

	public PandoraBulkData(String line)
	{
		// Dispatches to the subclass's setData, so CPIREP(String) parses with its string-only
		// version.
		setData(line);
	}

	public void setData(String line)
	{
		if(line == null)
		{
			throw new NullPointerException("引数lineがnullです");
		}
		StringTokenizer token = new StringTokenizer(line, "\t", true);
		int length = token.countTokens();
		if(length < 5)
		{
			return;
		}
		Object[] array = new Object[length - 5];
		int i = 0;
		while(token.hasMoreTokens())
		{
			String str = token.nextToken();
			if("\t".equals(str))
			{
				++i;
			}
			else
			{
				switch(i)
				{
				case 0: // Delivery Time
					{
						Date edate = null;
						try
						{
							SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd't'HHmmssSSS");
							dateformat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
							edate = dateformat.parse(str);
						}
						catch(ParseException e)
						{
						}
						etime = (edate != null) ? edate.getTime() : Long.MIN_VALUE;
					}
					break;
				case 1: // Observation Time
					{
						Date date = null;
						try
						{
							SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd't'HHmm");
							dateformat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
							date = dateformat.parse(str);
						}
						catch(ParseException e)
						{
						}
						// An observation time that fails to parse becomes Long.MIN_VALUE, the
						// marker getObservationTime reads as null.
						time = (date != null) ? date.getTime() : Long.MIN_VALUE;
					}
					break;
				case 2: // Location Code
					{
						locationCode = str;
					}
					break;
				case 3: // Latitude
					{
						try
						{
							latitude = Float.parseFloat(str);
						}
						catch(NumberFormatException e)
						{
							latitude = 0.0F;
						}
					}
					break;
				case 4: // Longitude
					{
						try
						{
							longitude = Float.parseFloat(str);
						}
						catch(NumberFormatException e)
						{
							longitude = 0.0F;
						}
					}
					break;
				default:
					{
						try
						{
							// Integer.decode accepts a sign and 0x, # or leading-zero octal forms,
							// so 010 is stored as 8 and -5 as -5; anything else, such as 1.5,
							// stays a String.
							Integer value = Integer.decode(str);
							array[i - 5] = value;
						}
						catch(NumberFormatException e)
						{
							array[i - 5] = str;
						}
					}
				}
			}
		}
		Object[] ret = new Object[i - 5];
		System.arraycopy(array, 0, ret, 0, i - 5);
		// Same trimming to i - 5 entries as in CPIREP, so element numbering starts at the sixth
		// field.
		list = Arrays.asList(ret);
	}

	public Date getObservationTime()
	{
		// A fresh Date per call, so callers cannot alter the stored milliseconds through it.
		return (time != Long.MIN_VALUE) ? (new Date(time)) : null;
	}

	public Date getEntryTime()
	{
		return (etime != Long.MIN_VALUE) ? (new Date(etime)) : null;
	}

	public String getLocationCode()
	{
		return locationCode;
	}

	public float getLatitude()
	{
		return latitude;
	}

	public float getLongitude()
	{
		return longitude;
	}

	/**
	 * Counts elements only, not the five header fields.
	 */
	public int getLength()
	{
		return list.size();
	}

	/**
	 *
	 * @param num 要素番号
	 * @return 要素の整数値
	 * @throws IndexOutOfBoundsException 指定した要素番号はありません
	 * @throws NumberFormatException 指定した要素は int 型ではありません
	 */
	public int getElement(int num)
	{
		if(num < 0 || num >= list.size())
		{
			throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
				", length=" + getLength());
		}
		Object o = list.get(num);
		// Any Number qualifies, though setData here stores only Integer; null from an empty field
		// and String both throw NumberFormatException.
		if(o != null && o instanceof Number)
		{
			return ((Number)o).intValue();
		}
		else
		{
			throw new NumberFormatException("指定した要素は int 型ではありません");
		}
	}

	public String getString(int num)
	{
		if(num < 0 || num >= list.size())
		{
			throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
				", length=" + getLength());
		}
		Object o = list.get(num);
		// An empty field leaves null in the list, which comes back as an empty string.
		if(o == null)
		{
			return "";
		}
		else
		{
			return o.toString();
		}
	}

	public boolean isInteger(int num)
	{
		if(num < 0 || num >= list.size())
		{
			throw new IndexOutOfBoundsException("指定した要素番号はありません" + ": num=" + num +
				", length=" + getLength());
		}
		Object o = list.get(num);
		if(o == null)
		{
			return false;
		}
		// True only where setData decoded the field; null and text give false.
		return (o instanceof Number);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Null times are appended as the text null by StringBuffer.
		buf.append(getObservationTime());
		buf.append(',');
		buf.append(getEntryTime());
		buf.append(',');
		buf.append(getLocationCode());
		buf.append(',');
		buf.append(getLatitude());
		buf.append(',');
		buf.append(getLongitude());
		for(int i = 0; i < getLength(); i++)
		{
			buf.append(',');
			// Subclasses may override isInteger to decide by position, so getElement here can meet
			// a text element and throw.
			if(isInteger(i))
			{
				int value = getElement(i);
				// UNDEFINED prints as a dash instead of its numeric value.
				if(value == UNDEFINED)
				{
					buf.append('-');
				}
				else
				{
					buf.append(value);
				}
			}
			else
			{
				buf.append(getString(i));
			}
		}
		return buf.toString();
	}

	/**
	 *
	 * @param num 要素番号
	 * @return 常にfalse
	 */
	public boolean isTemperature(int num)
	{
		// Subclasses with temperature elements override this together with getCelsiusTemperature,
		// keeping both index sets equal.
		return false;
	}

	/**
	 *
	 * @param num 要素番号
	 * @return 常に例外を発行
	 * @throws IllegalArgumentException 気温関連要素ではありません
	 */
	public float getCelsiusTemperature(int num)
	{
		throw new IllegalArgumentException("要素番号(" + num + ")は気温関連要素ではありません");
	}

	/**
	 * Assigned only by setData as a fixed-size list of Integer, String or null entries; subclasses
	 * read it directly for their range checks.
	 */
	protected List list;
	private String locationCode;
	/**
	 * Milliseconds since the epoch in UTC, or Long.MIN_VALUE after a failed parse.
	 */
	private long time;
	private long etime;
	private float latitude;
	private float longitude;
}
