/*
 * Turns a score and an innings count into a truncated average string, and looks up minimum and
 * promotion averages from fixed tables keyed by the aTeSpelen value. Each lookup returns a
 * BigDecimal and has a companion method that formats it with String.format for printing; the
 * promotion printers print an empty string for zero or below. The table is chosen first by the
 * table flag (is230 or the BiljartEnum value, none for promotieGemiddeldeVoorAntwerpen), then by
 * discipline, then by aTeSpelen. A listed aTeSpelen returns its fixed value; an unlisted one is
 * extrapolated linearly or, in promotieGemiddeldeVoorAntwerpen, mapped to zero. All members are
 * static and keep no state, so calls can come in any order.
 */
package be.calvetra.scorebord.domain;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BiljartGemiddelden {
    /**
     * Divides aScore by aBeurten and cuts the result down, never up, to three decimals for
     * Driebanden and two for any other discipline. For Driebanden, 25 points in 30 innings gives
     * 25 * 1000 / 30 = 833.33, floor 833, back to 0.833 and the string "0.833"; elsewhere 2500 /
     * 30 = 83.33, floor 83, "0.83". With aBeurten zero the double division yields Infinity, or NaN
     * when aScore is also zero, and these are printed as text instead of throwing. String.format
     * uses the default locale, so the decimal separator may be a comma.
     */
    public static String bereken(int aScore, int aBeurten, DisciplineEnum aDiscipline) {
        // A null discipline compares unequal here and so gets two decimals without an exception.
        int theAantalPos = aDiscipline == DisciplineEnum.Driebanden ? 3 : 2;
        // Math.pow gives exactly 1000.0 or 100.0 for these whole arguments, so the cast loses
        // nothing. The score is cast to double before multiplying, so large scores cannot overflow
        // int, and since both operands are whole numbers an exactly whole quotient such as 30 *
        // 1000 / 30 comes out exact and floor drops no unit. The formatter then rounds away the
        // tiny binary error of the final division at the same decimal count.
        int theFactor = (int) Math.pow(10, theAantalPos);
        // Het gemiddelde wordt afgekapt, niet afgerond
        return String.format("%." + theAantalPos + "f", Math.floor((double) aScore * theFactor / aBeurten) / theFactor);
    }

    /**
     * Prints the Antwerpen minimum with two decimals. Extrapolated values carry three decimals and
     * are rounded here: for Bandstoten with aTeSpelen 65 the lookup gives 3.380 and the string is
     * "3.38". Driebanden has no case in the lookup, so it throws IllegalArgumentException through
     * this method too.
     */
    public static String minimumGemiddeldeVoorAntwerpenAfdruk(boolean is230, DisciplineEnum aDiscipline, int aTeSpelen) {
        return String.format("%.2f", minimumGemiddeldeVoorAntwerpen(is230, aDiscipline, aTeSpelen).doubleValue());
    }

    /**
     * is230 picks one of two table sets, then the discipline and aTeSpelen pick the entry. Only
     * Bandstoten, Kader and Vrijspel have cases; any other discipline leaves the switch without
     * returning and reaches the throw at the end, and a null discipline fails in the switch itself
     * with a NullPointerException. Every aTeSpelen gets a value because each table has a default
     * that scales a fixed ratio linearly.
     */
    public static BigDecimal minimumGemiddeldeVoorAntwerpen(boolean is230, DisciplineEnum aDiscipline, int aTeSpelen) {
        // Both sets extrapolate unlisted values with the same three ratios; only the listed
        // entries differ between them.
        if (is230) {
            switch (aDiscipline) {
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.66");
                        case 17 -> new BigDecimal("0.78");
                        case 20 -> new BigDecimal("0.90");
                        case 23 -> new BigDecimal("1.01");
                        case 26 -> new BigDecimal("1.16");
                        case 30 -> new BigDecimal("1.30");
                        case 33 -> new BigDecimal("1.43");
                        case 36 -> new BigDecimal("1.57");
                        case 40 -> new BigDecimal("1.75");
                        case 45 -> new BigDecimal("2.00");
                        case 50 -> new BigDecimal("2.25");
                        case 55 -> new BigDecimal("2.50");
                        case 60 -> new BigDecimal("2.75");
                        case 70 -> new BigDecimal("3.00");
                        case 80 -> new BigDecimal("3.50");
                        case 90 -> new BigDecimal("4.00");
                        case 100 -> new BigDecimal("4.50");
                        case 110 -> new BigDecimal("5.00");
                        case 120 -> new BigDecimal("5.70");
                        case 135 -> new BigDecimal("6.50");
                        case 150 -> new BigDecimal("7.50");
                        // 3.14 / 60 is rounded HALF_UP to three decimals first, giving 0.052, and
                        // then multiplied, so an unlisted 65 gives 3.380 with scale 3. The
                        // rounding error in the ratio grows with aTeSpelen, and zero or a negative
                        // aTeSpelen gives zero or a negative minimum rather than an error.
                        default -> new BigDecimal("3.14").divide(new BigDecimal("60"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("3.00");
                        case 70 -> new BigDecimal("3.66");
                        case 80 -> new BigDecimal("4.33");
                        case 90 -> new BigDecimal("5.00");
                        case 100 -> new BigDecimal("6.00");
                        case 110 -> new BigDecimal("7.00");
                        case 120 -> new BigDecimal("8.00");
                        case 130 -> new BigDecimal("9.00");
                        case 145 -> new BigDecimal("10.50");
                        case 160 -> new BigDecimal("12.00");
                        case 180 -> new BigDecimal("14.00");
                        case 200 -> new BigDecimal("16.00");
                        case 220 -> new BigDecimal("18.00");
                        case 240 -> new BigDecimal("20.00");
                        case 270 -> new BigDecimal("23.00");
                        case 300 -> new BigDecimal("26.00");
                        // 8.00 / 110 = 0.0727... rounds to 0.073, so an unlisted 150 gives 10.950.
                        default -> new BigDecimal("8.00").divide(new BigDecimal("110"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 16 -> new BigDecimal("0.01");
                        case 20 -> new BigDecimal("0.70");
                        case 25 -> new BigDecimal("0.95");
                        case 30 -> new BigDecimal("1.20");
                        case 35 -> new BigDecimal("1.40");
                        case 40 -> new BigDecimal("1.60");
                        case 45 -> new BigDecimal("1.80");
                        case 50 -> new BigDecimal("2.00");
                        case 55 -> new BigDecimal("2.20");
                        case 60 -> new BigDecimal("2.40");
                        case 65 -> new BigDecimal("2.60");
                        case 70 -> new BigDecimal("2.80");
                        case 75 -> new BigDecimal("3.00");
                        case 80 -> new BigDecimal("3.20");
                        case 90 -> new BigDecimal("3.60");
                        case 100 -> new BigDecimal("4.00");
                        case 110 -> new BigDecimal("4.40");
                        case 120 -> new BigDecimal("4.80");
                        case 130 -> new BigDecimal("5.20");
                        case 145 -> new BigDecimal("5.80");
                        case 160 -> new BigDecimal("6.40");
                        case 175 -> new BigDecimal("7.70");
                        case 190 -> new BigDecimal("9.00");
                        case 210 -> new BigDecimal("10.70");
                        case 240 -> new BigDecimal("13.80");
                        case 270 -> new BigDecimal("16.90");
                        case 300 -> new BigDecimal("22.85");
                        // 4.10 / 90 = 0.04555... rounds to 0.046, so an unlisted 85 gives 3.910.
                        default -> new BigDecimal("4.10").divide(new BigDecimal("90"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        } else {
            // In this set each default scales from an entry of the same table: 3.14 at 60 for
            // Bandstoten, 8.00 at 110 for Kader and 4.10 at 90 for Vrijspel.
            switch (aDiscipline) {
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.75");
                        case 17 -> new BigDecimal("0.89");
                        case 20 -> new BigDecimal("1.03");
                        case 23 -> new BigDecimal("1.15");
                        case 26 -> new BigDecimal("1.33");
                        case 30 -> new BigDecimal("1.49");
                        case 33 -> new BigDecimal("1.63");
                        case 36 -> new BigDecimal("1.80");
                        case 40 -> new BigDecimal("2.00");
                        case 45 -> new BigDecimal("2.29");
                        case 50 -> new BigDecimal("2.57");
                        case 55 -> new BigDecimal("2.86");
                        case 60 -> new BigDecimal("3.14");
                        case 70 -> new BigDecimal("3.43");
                        case 80 -> new BigDecimal("4.00");
                        case 90 -> new BigDecimal("4.75");
                        case 100 -> new BigDecimal("5.14");
                        case 110 -> new BigDecimal("5.71");
                        case 120 -> new BigDecimal("6.51");
                        case 135 -> new BigDecimal("7.43");
                        case 150 -> new BigDecimal("8.57");
                        // The rounded ratio 0.052 times 60 gives 3.120 rather than the listed
                        // 3.14, so extrapolated values run slightly below a straight line through
                        // that entry.
                        default -> new BigDecimal("3.14").divide(new BigDecimal("60"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("3.43");
                        case 70 -> new BigDecimal("4.18");
                        case 80 -> new BigDecimal("4.95");
                        case 90 -> new BigDecimal("5.72");
                        case 100 -> new BigDecimal("6.86");
                        case 110 -> new BigDecimal("8.00");
                        case 120 -> new BigDecimal("9.15");
                        case 130 -> new BigDecimal("10.29");
                        case 145 -> new BigDecimal("12.00");
                        case 160 -> new BigDecimal("13.72");
                        case 180 -> new BigDecimal("15.42");
                        case 200 -> new BigDecimal("17.14");
                        case 220 -> new BigDecimal("20.58");
                        case 240 -> new BigDecimal("22.86");
                        case 270 -> new BigDecimal("26.29");
                        case 300 -> new BigDecimal("29.72");
                        // Same ratio as the 230 Kader default, so an unlisted aTeSpelen gives the
                        // same value in both sets, for example 10.950 for 150.
                        default -> new BigDecimal("8.00").divide(new BigDecimal("110"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 16 -> new BigDecimal("0.01");
                        case 20 -> new BigDecimal("0.80");
                        case 25 -> new BigDecimal("1.09");
                        case 30 -> new BigDecimal("1.37");
                        case 35 -> new BigDecimal("1.60");
                        case 40 -> new BigDecimal("1.82");
                        case 45 -> new BigDecimal("2.06");
                        case 50 -> new BigDecimal("2.29");
                        case 55 -> new BigDecimal("2.50");
                        case 60 -> new BigDecimal("2.74");
                        case 65 -> new BigDecimal("2.97");
                        case 70 -> new BigDecimal("3.19");
                        case 75 -> new BigDecimal("3.43");
                        case 80 -> new BigDecimal("3.66");
                        case 90 -> new BigDecimal("4.10");
                        case 100 -> new BigDecimal("4.57");
                        case 110 -> new BigDecimal("5.03");
                        case 120 -> new BigDecimal("5.46");
                        case 130 -> new BigDecimal("5.94");
                        case 145 -> new BigDecimal("6.63");
                        case 160 -> new BigDecimal("7.28");
                        case 175 -> new BigDecimal("8.40");
                        case 190 -> new BigDecimal("9.65");
                        case 210 -> new BigDecimal("12.23");
                        case 240 -> new BigDecimal("15.77");
                        case 270 -> new BigDecimal("19.31");
                        case 300 -> new BigDecimal("22.85");
                        // 0.046 times 90 would give 4.140 against the listed 4.10; an unlisted 85
                        // gives 3.910 here as in the 230 set.
                        default -> new BigDecimal("4.10").divide(new BigDecimal("90"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        }
        // Reached only when the discipline has no case in the chosen set, since every case
        // returns, default included; the message carries the aTeSpelen value and the discipline.
        throw new IllegalArgumentException("Er is geen minimumgemiddelde bepaald voor getal " + aTeSpelen + " " + aDiscipline);
    }

    /**
     * @return het minimumgemiddelde met 3 decimalen
     */
    public static String minimumGemiddeldeVoorAfdruk(BiljartEnum aBiljart, DisciplineEnum aDiscipline, int aTeSpelen) {
        // Two-decimal table values are padded by the format, so 1.15 prints as "1.150".
        return String.format("%.3f", minimumGemiddelde(aBiljart, aDiscipline, aTeSpelen).doubleValue());
    }

    /**
     * Match and Klein210 each have their own tables; every other BiljartEnum value, and a null
     * aBiljart since the checks use ==, falls to the last set. All four disciplines have tables in
     * each set, and each default scales linearly from one listed entry of the same table, with the
     * ratio rounded HALF_UP to three decimals before multiplying.
     */
    public static BigDecimal minimumGemiddelde(BiljartEnum aBiljart, DisciplineEnum aDiscipline, int aTeSpelen) {
        if (aBiljart == BiljartEnum.Match) {
            switch (aDiscipline) {
                case Driebanden -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.275");
                        case 18 -> new BigDecimal("0.335");
                        case 22 -> new BigDecimal("0.405");
                        case 27 -> new BigDecimal("0.495");
                        case 34 -> new BigDecimal("0.610");
                        case 42 -> new BigDecimal("0.765");
                        case 50 -> new BigDecimal("0.950");
                        case 60 -> new BigDecimal("1.135");
                        // 0.495 / 27 rounds to 0.018, so an unlisted 30 gives 0.540.
                        default -> new BigDecimal("0.495").divide(new BigDecimal("27"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 30 -> new BigDecimal("1.15");
                        case 40 -> new BigDecimal("1.50");
                        case 55 -> new BigDecimal("2.10");
                        case 80 -> new BigDecimal("3.00");
                        case 110 -> new BigDecimal("4.20");
                        case 150 -> new BigDecimal("6.00");
                        // 2.10 / 55 = 0.03818... rounds to 0.038, so an unlisted 70 gives 2.660.
                        default -> new BigDecimal("2.10").divide(new BigDecimal("55"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 50 -> new BigDecimal("2.00");
                        case 70 -> new BigDecimal("3.50");
                        case 90 -> new BigDecimal("5.00");
                        case 120 -> new BigDecimal("7.50");
                        case 160 -> new BigDecimal("12.50");
                        case 220 -> new BigDecimal("20.00");
                        case 300 -> new BigDecimal("30.00");
                        // 7.50 / 120 is exactly 0.0625, which HALF_UP takes to 0.063, so an
                        // unlisted 100 gives 6.300.
                        default -> new BigDecimal("7.50").divide(new BigDecimal("120"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("3.00");
                        case 90 -> new BigDecimal("5.00");
                        case 120 -> new BigDecimal("7.50");
                        case 200 -> new BigDecimal("12.50");
                        case 300 -> new BigDecimal("25.00");
                        case 400 -> new BigDecimal("60.00");
                        // Shares the 7.50 / 120 ratio with Kader; 7.50 is also this table's own
                        // entry at 120.
                        default -> new BigDecimal("7.50").divide(new BigDecimal("120"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        } else if (aBiljart == BiljartEnum.Klein210) {
            // In the Klein210 set Driebanden stops at 50, so 60 is extrapolated: 0.562 / 27 rounds
            // to 0.021, giving 1.260.
            switch (aDiscipline) {
                case Driebanden -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.308");
                        case 18 -> new BigDecimal("0.380");
                        case 22 -> new BigDecimal("0.457");
                        case 27 -> new BigDecimal("0.562");
                        case 34 -> new BigDecimal("0.688");
                        case 42 -> new BigDecimal("0.870");
                        case 50 -> new BigDecimal("1.074");
                        default -> new BigDecimal("0.562").divide(new BigDecimal("27"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 20 -> new BigDecimal("1.03");
                        case 30 -> new BigDecimal("1.49");
                        case 40 -> new BigDecimal("2.00");
                        case 55 -> new BigDecimal("2.86");
                        case 80 -> new BigDecimal("4.00");
                        case 110 -> new BigDecimal("5.72");
                        case 150 -> new BigDecimal("8.58");
                        // 2.86 / 55 is exactly 0.052, so here the extrapolation is an exact
                        // straight line through the 55 entry: 70 gives 3.640.
                        default -> new BigDecimal("2.86").divide(new BigDecimal("55"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("3.43");
                        case 90 -> new BigDecimal("5.72");
                        case 120 -> new BigDecimal("9.15");
                        case 160 -> new BigDecimal("13.72");
                        case 220 -> new BigDecimal("20.58");
                        case 300 -> new BigDecimal("29.72");
                        // 9.15 / 120 = 0.07625 rounds to 0.076, so an unlisted 100 gives 7.600.
                        default -> new BigDecimal("9.15").divide(new BigDecimal("120"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 30 -> new BigDecimal("1.14");
                        case 40 -> new BigDecimal("1.82");
                        case 55 -> new BigDecimal("2.50");
                        case 70 -> new BigDecimal("3.19");
                        case 90 -> new BigDecimal("4.10");
                        case 120 -> new BigDecimal("5.46");
                        case 160 -> new BigDecimal("7.28");
                        case 210 -> new BigDecimal("12.23");
                        case 300 -> new BigDecimal("22.85");
                        // 5.46 / 120 = 0.0455 rounds HALF_UP to 0.046, so an unlisted 100 gives
                        // 4.600.
                        default -> new BigDecimal("5.46").divide(new BigDecimal("120"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        } else {
            // For Driebanden each entry of this set lies between the Match and Klein210 values of
            // the same step, for example 0.275, 0.280 and 0.308 at 15.
            switch (aDiscipline) {
                case Driebanden -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.280");
                        case 18 -> new BigDecimal("0.345");
                        case 22 -> new BigDecimal("0.415");
                        case 27 -> new BigDecimal("0.510");
                        case 34 -> new BigDecimal("0.625");
                        case 42 -> new BigDecimal("0.790");
                        case 50 -> new BigDecimal("0.975");
                        // 0.510 / 27 = 0.01888... rounds to 0.019, so an unlisted 30 gives 0.570,
                        // and 60, which Match lists, is extrapolated here to 1.140.
                        default -> new BigDecimal("0.510").divide(new BigDecimal("27"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 20 -> new BigDecimal("0.90");
                        case 30 -> new BigDecimal("1.30");
                        case 40 -> new BigDecimal("1.75");
                        case 55 -> new BigDecimal("2.50");
                        case 80 -> new BigDecimal("3.50");
                        case 110 -> new BigDecimal("5.00");
                        case 150 -> new BigDecimal("7.50");
                        // 2.50 / 55 = 0.04545... rounds to 0.045, so an unlisted 70 gives 3.150.
                        default -> new BigDecimal("2.50").divide(new BigDecimal("55"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("3.00");
                        case 90 -> new BigDecimal("5.00");
                        case 120 -> new BigDecimal("8.00");
                        case 160 -> new BigDecimal("12.00");
                        case 220 -> new BigDecimal("18.00");
                        case 300 -> new BigDecimal("26.00");
                        // 8.00 / 120 = 0.0666... rounds to 0.067, so an unlisted 100 gives 6.700.
                        default -> new BigDecimal("8.00").divide(new BigDecimal("120"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 30 -> new BigDecimal("1.00");
                        case 40 -> new BigDecimal("1.60");
                        case 55 -> new BigDecimal("2.20");
                        case 70 -> new BigDecimal("2.80");
                        case 90 -> new BigDecimal("3.60");
                        case 120 -> new BigDecimal("4.80");
                        case 160 -> new BigDecimal("6.40");
                        case 210 -> new BigDecimal("10.70");
                        case 300 -> new BigDecimal("20.00");
                        // 4.80 / 120 is exactly 0.040, so an unlisted 100 gives 4.000.
                        default -> new BigDecimal("4.80").divide(new BigDecimal("120"), 3, RoundingMode.HALF_UP).multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        }
        // Only a discipline without a case reaches this; a null discipline fails earlier in the
        // switch.
        throw new IllegalArgumentException("Er is geen minimumgemiddelde bepaald voor getal " + aTeSpelen + " " + aDiscipline);
    }

    /**
     * @return "" of een promotiegemiddelde; afhankelijk van discipline en biljarttype
     */
    public static String promotieGemiddeldeVoorAfdruk(BiljartEnum aBiljart, DisciplineEnum aDiscipline, int aTeSpelen) {
        // The lookup may throw IllegalArgumentException for a discipline without a case; the
        // double is used only for the test and the formatting.
        double thePromoGemid = promotieGemiddelde(aBiljart, aDiscipline, aTeSpelen).doubleValue();
        // A 0.00 entry, found at the highest step of each table, or a negative extrapolation from
        // a negative aTeSpelen, prints as an empty string; anything above zero prints with three
        // decimals, so 1.50 becomes "1.500".
        return (thePromoGemid > 0) ? String.format("%.3f", thePromoGemid) : "";
    }

    /**
     * @return "" of een promotiegemiddelde
     */
    public static String promotieGemiddeldeVoorAntwerpenAfdruk(DisciplineEnum aDiscipline, int aTeSpelen) {
        // Works like the printer above but over the single Antwerpen promotion table, where
        // Driebanden has no case and makes the lookup throw.
        double thePromoGemid = promotieGemiddeldeVoorAntwerpen(aDiscipline, aTeSpelen).doubleValue();
        // Unlisted aTeSpelen values map to zero in that table and so print as an empty string
        // here, whereas the Antwerpen minimum printer prints a number for any aTeSpelen.
        return (thePromoGemid > 0) ? String.format("%.3f", thePromoGemid) : "";
    }

    /**
     * Each non-zero listed value equals the minimumGemiddelde entry of the next listed step in the
     * matching set, for example Match Driebanden 15 gives 0.335, the Match minimum at 18. The
     * highest listed step holds 0.00, as does Match Driebanden 50, and the printer turns these
     * into an empty string. Unlisted values use a fixed per-unit rate literal rather than a ratio
     * rounded at run time, and a null aBiljart falls to the last set.
     */
    public static BigDecimal promotieGemiddelde(BiljartEnum aBiljart, DisciplineEnum aDiscipline, int aTeSpelen) {
        if (aBiljart == BiljartEnum.Match) {
            switch (aDiscipline) {
                case Driebanden -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.335");
                        case 18 -> new BigDecimal("0.405");
                        case 22 -> new BigDecimal("0.495");
                        case 27 -> new BigDecimal("0.610");
                        case 34 -> new BigDecimal("0.765");
                        case 42 -> new BigDecimal("0.950");
                        // Both 50 and 60 hold 0.00, so neither prints a promotion value.
                        case 50 -> new BigDecimal("0.00");
                        case 60 -> new BigDecimal("0.00");
                        // An unlisted step gets 0.023 per unit of aTeSpelen, so 30 gives 0.690.
                        default -> new BigDecimal("0.023").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 30 -> new BigDecimal("1.50");
                        case 40 -> new BigDecimal("2.10");
                        case 55 -> new BigDecimal("3.00");
                        case 80 -> new BigDecimal("4.20");
                        case 110 -> new BigDecimal("6.00");
                        case 150 -> new BigDecimal("0.00");
                        // 0.055 per unit, so an unlisted 70 gives 3.850.
                        default -> new BigDecimal("0.055").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 50 -> new BigDecimal("3.50");
                        case 70 -> new BigDecimal("5.00");
                        case 90 -> new BigDecimal("7.50");
                        case 120 -> new BigDecimal("12.50");
                        case 160 -> new BigDecimal("20.00");
                        case 220 -> new BigDecimal("30.00");
                        case 300 -> new BigDecimal("0.00");
                        // 0.104 per unit, so an unlisted 100 gives 10.400.
                        default -> new BigDecimal("0.104").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("5.00");
                        case 90 -> new BigDecimal("7.50");
                        case 120 -> new BigDecimal("12.50");
                        case 200 -> new BigDecimal("25.00");
                        case 300 -> new BigDecimal("60.00");
                        case 400 -> new BigDecimal("0.00");
                        // Shares the 0.104 rate with Kader; an unlisted 150 gives 15.600.
                        default -> new BigDecimal("0.104").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        } else if (aBiljart == BiljartEnum.Klein210) {
            // The Klein210 promotion tables follow the same next-step rule against the Klein210
            // minimum tables, for example Bandstoten 20 gives 1.49, the minimum at 30.
            switch (aDiscipline) {
                case Driebanden -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.380");
                        case 18 -> new BigDecimal("0.457");
                        case 22 -> new BigDecimal("0.562");
                        case 27 -> new BigDecimal("0.688");
                        case 34 -> new BigDecimal("0.870");
                        case 42 -> new BigDecimal("1.074");
                        case 50 -> new BigDecimal("0.00");
                        default -> new BigDecimal("0.025").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 20 -> new BigDecimal("1.49");
                        case 30 -> new BigDecimal("2.00");
                        case 40 -> new BigDecimal("2.86");
                        case 55 -> new BigDecimal("4.00");
                        case 80 -> new BigDecimal("5.72");
                        case 110 -> new BigDecimal("8.58");
                        case 150 -> new BigDecimal("0.00");
                        // 0.073 per unit, so an unlisted 70 gives 5.110.
                        default -> new BigDecimal("0.073").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("5.72");
                        case 90 -> new BigDecimal("9.15");
                        case 120 -> new BigDecimal("13.72");
                        case 160 -> new BigDecimal("20.58");
                        case 220 -> new BigDecimal("29.72");
                        case 300 -> new BigDecimal("0.00");
                        // 0.114 per unit, so an unlisted 100 gives 11.400.
                        default -> new BigDecimal("0.114").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 30 -> new BigDecimal("1.82");
                        case 40 -> new BigDecimal("2.50");
                        case 55 -> new BigDecimal("3.19");
                        case 70 -> new BigDecimal("4.10");
                        case 90 -> new BigDecimal("5.46");
                        case 120 -> new BigDecimal("7.28");
                        case 160 -> new BigDecimal("12.23");
                        case 210 -> new BigDecimal("22.85");
                        case 300 -> new BigDecimal("0.00");
                        // 0.061 per unit, so an unlisted 100 gives 6.100.
                        default -> new BigDecimal("0.061").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        } else {
            // This last set uses the same per-unit rates as Klein210 for all four disciplines,
            // while its listed values follow its own minimum tables.
            switch (aDiscipline) {
                case Driebanden -> {
                    return switch (aTeSpelen) {
                        case 15 -> new BigDecimal("0.345");
                        case 18 -> new BigDecimal("0.415");
                        case 22 -> new BigDecimal("0.510");
                        case 27 -> new BigDecimal("0.625");
                        case 34 -> new BigDecimal("0.790");
                        case 42 -> new BigDecimal("0.975");
                        case 50 -> new BigDecimal("0.00");
                        // 0.025 per unit, so an unlisted 30 gives 0.750.
                        default -> new BigDecimal("0.025").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Bandstoten -> {
                    return switch (aTeSpelen) {
                        case 20 -> new BigDecimal("1.30");
                        case 30 -> new BigDecimal("1.75");
                        case 40 -> new BigDecimal("2.50");
                        case 55 -> new BigDecimal("3.50");
                        case 80 -> new BigDecimal("5.00");
                        case 110 -> new BigDecimal("7.50");
                        case 150 -> new BigDecimal("0.00");
                        default -> new BigDecimal("0.073").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Kader -> {
                    return switch (aTeSpelen) {
                        case 60 -> new BigDecimal("5.00");
                        case 90 -> new BigDecimal("8.00");
                        case 120 -> new BigDecimal("12.00");
                        case 160 -> new BigDecimal("18.00");
                        case 220 -> new BigDecimal("26.00");
                        case 300 -> new BigDecimal("0.00");
                        default -> new BigDecimal("0.114").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
                case Vrijspel -> {
                    return switch (aTeSpelen) {
                        case 30 -> new BigDecimal("1.60");
                        case 40 -> new BigDecimal("2.20");
                        case 55 -> new BigDecimal("2.80");
                        case 70 -> new BigDecimal("3.60");
                        case 90 -> new BigDecimal("4.80");
                        case 120 -> new BigDecimal("6.40");
                        case 160 -> new BigDecimal("10.70");
                        case 210 -> new BigDecimal("20.00");
                        case 300 -> new BigDecimal("0.00");
                        default -> new BigDecimal("0.061").multiply(new BigDecimal("" + aTeSpelen));
                    };
                }
            }
        }
        // Reached only for a discipline without a case in the chosen set; unlisted aTeSpelen
        // values never get here because every table has a default.
        throw new IllegalArgumentException("Er is geen promotiegemiddelde bepaald voor " + aTeSpelen + " " + aDiscipline);
    }

    /**
     * One table per discipline and no is230 flag; each non-zero listed value equals the non-230
     * minimumGemiddeldeVoorAntwerpen entry of the next listed step, for example Bandstoten 15
     * gives 0.89, the non-230 minimum at 17. Only Bandstoten, Kader and Vrijspel have cases, so
     * Driebanden throws and a null discipline fails in the switch with a NullPointerException.
     */
    public static BigDecimal promotieGemiddeldeVoorAntwerpen(DisciplineEnum aDiscipline, int aTeSpelen) {
        switch (aDiscipline) {
            case Bandstoten -> {
                return switch (aTeSpelen) {
                    case 15 -> new BigDecimal("0.89");
                    case 17 -> new BigDecimal("1.03");
                    case 20 -> new BigDecimal("1.15");
                    case 23 -> new BigDecimal("1.33");
                    case 26 -> new BigDecimal("1.49");
                    case 30 -> new BigDecimal("1.63");
                    case 33 -> new BigDecimal("1.80");
                    case 36 -> new BigDecimal("2.00");
                    case 40 -> new BigDecimal("2.29");
                    case 45 -> new BigDecimal("2.57");
                    case 50 -> new BigDecimal("2.86");
                    case 55 -> new BigDecimal("3.14");
                    case 60 -> new BigDecimal("3.43");
                    case 70 -> new BigDecimal("4.00");
                    case 80 -> new BigDecimal("4.75");
                    case 90 -> new BigDecimal("5.14");
                    case 100 -> new BigDecimal("5.71");
                    case 110 -> new BigDecimal("6.51");
                    case 120 -> new BigDecimal("7.43");
                    case 135 -> new BigDecimal("8.57");
                    case 150 -> new BigDecimal("0.00");
                    // Unlisted values get 0.00 rather than an extrapolation, so the printer shows
                    // nothing for them, just as for the highest step 150.
                    default -> new BigDecimal("0.00");
                };
            }
            case Kader -> {
                return switch (aTeSpelen) {
                    case 60 -> new BigDecimal("4.18");
                    case 70 -> new BigDecimal("4.95");
                    case 80 -> new BigDecimal("5.72");
                    case 90 -> new BigDecimal("6.86");
                    case 100 -> new BigDecimal("8.00");
                    case 110 -> new BigDecimal("9.15");
                    case 120 -> new BigDecimal("10.29");
                    case 130 -> new BigDecimal("12.00");
                    case 145 -> new BigDecimal("13.72");
                    case 160 -> new BigDecimal("15.42");
                    case 180 -> new BigDecimal("17.14");
                    case 200 -> new BigDecimal("20.58");
                    case 220 -> new BigDecimal("22.86");
                    case 240 -> new BigDecimal("26.29");
                    case 270 -> new BigDecimal("29.72");
                    case 300 -> new BigDecimal("0.00");
                    default -> new BigDecimal("0.00");
                };
            }
            case Vrijspel -> {
                return switch (aTeSpelen) {
                    case 16 -> new BigDecimal("0.80");
                    case 20 -> new BigDecimal("1.09");
                    case 25 -> new BigDecimal("1.37");
                    case 30 -> new BigDecimal("1.60");
                    case 35 -> new BigDecimal("1.82");
                    case 40 -> new BigDecimal("2.06");
                    case 45 -> new BigDecimal("2.29");
                    case 50 -> new BigDecimal("2.50");
                    case 55 -> new BigDecimal("2.74");
                    case 60 -> new BigDecimal("2.97");
                    case 65 -> new BigDecimal("3.19");
                    case 70 -> new BigDecimal("3.43");
                    case 75 -> new BigDecimal("3.66");
                    case 80 -> new BigDecimal("4.10");
                    case 90 -> new BigDecimal("4.57");
                    case 100 -> new BigDecimal("5.03");
                    case 110 -> new BigDecimal("5.46");
                    case 120 -> new BigDecimal("5.94");
                    case 130 -> new BigDecimal("6.63");
                    case 145 -> new BigDecimal("7.28");
                    case 160 -> new BigDecimal("8.40");
                    case 175 -> new BigDecimal("9.65");
                    case 190 -> new BigDecimal("12.23");
                    case 210 -> new BigDecimal("15.77");
                    case 240 -> new BigDecimal("19.31");
                    case 270 -> new BigDecimal("22.85");
                    // These zeros have scale 1, unlike the others; the printer compares the double
                    // value, so that makes no difference there, but BigDecimal.equals would treat
                    // 0.0 and 0.00 as different.
                    case 300 -> new BigDecimal("0.0");
                    default -> new BigDecimal("0.0");
                };
            }
        }
        // Only a discipline outside the three cases reaches this.
        throw new IllegalArgumentException("Er is geen promotiegemiddelde bepaald voor " + aTeSpelen + " " + aDiscipline);
    }
}
