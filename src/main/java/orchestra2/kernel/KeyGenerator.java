package orchestra2.kernel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Key generator for Orchestra
 */
class KeyGenerator
  {

  /**
   * Keys depend only on the day of this date, formatted in the default time zone.
   */
  private Date seedDate;

  /**
   * The constructor
   *
   * @param seedDate the date to seed the key generation
   */
  public KeyGenerator(Date seedDate)
    {
    super();
    this.seedDate = seedDate;
    }

  /**
   * @return the string used to build up the checksum from
   */
  public String getStringForChecksum()
    {
    return BuildSeedString(seedDate);
    }

  /**
   * @return the key generated from the supplied date
   */
  public String Key()
    {
    return Adler_32(BuildSeedString(seedDate));
    }

  /**
   * This method generates the seeded string. The seeded string interleaves the digits of the
   * first half of the date stamp in order with the digits of the date stamp in reversed order
   * @param date the date to build the seed from
   * @return the built seed
   */
  private String BuildSeedString(Date date)
    {
    String dateStampString;
    char[] dateDigits;
    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");

    dateStampString = formatter.format(date);
    dateDigits = dateStampString.toCharArray();

    StringBuilder builtSeed = new StringBuilder();

    // With ddMMyyyy digits d0..d7, the seed is d0 d7 d1 d6 d2 d5 d3 d4, eight characters.
    for (int i = 0; i < (dateDigits.length / 2); i++)
      {
      builtSeed.append(dateDigits[i]);
      builtSeed.append(dateDigits[dateDigits.length - i - 1]);
      }
    return builtSeed.toString();
    }

  /**
   * This method generates a checksum number using the simple
   * Adler-32 checksum algoritme
   * @param builtString the string to generate the checksum from
   * @return the generated checksum
   */
  private String Adler_32(String builtString)
    {
    final int BASE = 65521;
    long a_32 = 1;
    long b_32 = 0;
    char[] reversedSeed = builtString.toCharArray();

    for (int i = 0; i < builtString.length(); i++)
      {
      a_32 = a_32 + reversedSeed[i];
      b_32 = b_32 + a_32;
      }
    // Both sums are reduced only after the loop; with eight digit characters they stay small.
    a_32 %= BASE;
    b_32 %= BASE;
    // The key is the decimal form of b shifted left 16 bits, combined with a.
    return Long.toString((b_32 << 16) | a_32);
    }

  /**
   * check the submitted code against the current system date
   * @param key String - the key to be compaired
   * @return boolean - false if keys don't match
   */
  static boolean isKeyOK(String key)
    {
    // A key matches only on the day it was generated for; a null key never matches.
    KeyGenerator kg = new KeyGenerator(new Date());

    if (kg.Key().equals(key))
      {
      return true;
      }
    else
      {
      return false;
      }
    }

  }
