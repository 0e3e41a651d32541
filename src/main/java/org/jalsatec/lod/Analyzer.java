/*
 * Loads a tab-separated word list from a classpath resource and turns it into primitive objects
 * (five-letter and two-letter words) and affix objects (three- and five-letter forms), each stored
 * in a map keyed by its spelling. The constructor checks each primitive with makePrimitive, which
 * calls analyzeWord in strict mode, and then checks each listed affix with makeAffix. After the
 * file, a fixed set of two-letter CV words is added, each with one affix ending in 'r'. A
 * Primitive holds its affixes only after setAffixes has run. buildComplex later reads primitiveMap
 * to collect candidate affixes for each word of a sequence.
 */
package org.jalsatec.lod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.jalsatec.util.ProgressWindow;

final class Analyzer {
	/**
	 * Resource name as given; the constructor adds a leading "/" before loading it, while
	 * getFileName and toString report it unchanged.
	 */
	private final String fileName;
	/**
	 * Maps a primitive's spelling to its object. It is filled only for file lines with a non-empty
	 * affix field and for every CVset word, always after setAffixes, so each stored primitive has
	 * a non-null affix array.
	 */
	private final Map<String, Primitive> primitiveMap = new HashMap<String, Primitive>();
	/**
	 * Maps an affix's spelling to its object. A spelling listed again on a later line, or by a
	 * CVset word, replaces the earlier entry because HashMap.put keeps the last value.
	 */
	private final Map<String, Affix> affixMap = new HashMap<String, Affix>();
	/**
	 * Each goodInitials row becomes one entry: the first character is the key and the remaining
	 * characters form the set, so row {'b','l','r'} yields 'b' → {'l','r'}.
	 */
	private final Map<Character, Set<Character>> goodInitialMap = new HashMap<Character, Set<Character>>();
	private final Map<Character, Set<Character>> badDoubleMap = new HashMap<Character, Set<Character>>();
	/**
	 * Keyed by the first character of the row's first string; the value is the set of the
	 * remaining strings, so row {"c","dz","vl"} yields 'c' → {"dz","vl"}.
	 */
	private final Map<Character, Set<String>> badTripleMap = new HashMap<Character, Set<String>>();
	/**
	 * Thrown by analyzeWord only when must is true; makePrimitive rewraps its message as a
	 * PrimitiveError.
	 */
	final class WordError extends Exception {
		WordError(String errMsg) { super(errMsg); }
	}
	/**
	 * affixes stays null until setAffixes is called, so getAffixCount, getAffixes and toString
	 * need that call first.
	 */
	abstract class Primitive {
		private Affix[] affixes;
		/**
		 * Number of entries in affixes that are not Affix_CVC. buildComplex uses it to size the
		 * last word's candidate array and to stop its scan. As a byte it holds at most 127.
		 */
		private byte nonCVCCount;
		abstract String getString();
		abstract WordType getType();
		final int getAffixCount() { return affixes.length; }
		final int getNonCVCCount() { return nonCVCCount; }
		final Affix[] getAffixes() { return affixes; }
		/**
		 * Stores the array reference as passed. The caller must pass the count of non-CVC entries
		 * in that array, because the scan in buildComplex relies on the two agreeing.
		 */
		final void setAffixes(Affix[] affixes, byte nonCVCCount) {
			this.affixes = affixes;
			this.nonCVCCount = nonCVCCount;
		}
		/**
		 * The five-letter subclasses build a new affix on each call; Primitive_CV returns null for
		 * both this and getFullAffix.
		 */
		abstract Affix getLongAffix();
		abstract Affix getFullAffix();
		@Override
		public final String toString() {
			// Produces the spelling, the type label in parentheses, then each affix spelling, e.g.
			// "klama (CCVCV) kla".
			StringBuilder buffer = new StringBuilder(getString());
			buffer.append(" (");
			buffer.append(getType().getLabel());
			buffer.append(")");
			for (Affix affix : affixes) {
				buffer.append(' ');
				buffer.append(affix.getString());
			}
			return(buffer.toString());
		}
	}
	/**
	 * Two-letter consonant-vowel primitive. Its null long and full forms leave a null candidate
	 * slot in buildComplex.
	 */
	final class Primitive_CV extends Primitive {
		private final char c0;
		private final char c1;
		Primitive_CV(char c0, char c1) {
			this.c0 = c0;
			this.c1 = c1;
		}
		/**
		 * Reads only the first two characters; makePrimitive passes only strings that analyzeWord
		 * accepted as CV.
		 */
		Primitive_CV(String st) {
			this(st.charAt(0), st.charAt(1));
		}
		final char getCh0() { return c0; }
		final char getCh1() { return c1; }
		@Override
		final WordType getType() { return WordType.CV; }
		@Override
		final String getString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append(c0);
			buffer.append(c1);
			return(buffer.toString());
		}
		@Override
		final Affix getLongAffix() { return null; }
		@Override
		final Affix getFullAffix() { return null; }
	}
	/**
	 * Holds the five letters of a CVCCV or CCVCV primitive. The two subclasses differ only in
	 * their type and in which affix classes they build from these letters.
	 */
	abstract class Primitive_5 extends Primitive {
		private final char c0;
		private final char c1;
		private final char c2;
		private final char c3;
		private final char c4;
		Primitive_5(char c0, char c1, char c2, char c3, char c4) {
			this.c0 = c0;
			this.c1 = c1;
			this.c2 = c2;
			this.c3 = c3;
			this.c4 = c4;
		}
		final char getCh0() { return c0; }
		final char getCh1() { return c1; }
		final char getCh2() { return c2; }
		final char getCh3() { return c3; }
		final char getCh4() { return c4; }
		@Override
		final String getString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append(c0);
			buffer.append(c1);
			buffer.append(c2);
			buffer.append(c3);
			buffer.append(c4);
			return(buffer.toString());
		}
	}
	final class Primitive_CVCCV extends Primitive_5 {
		Primitive_CVCCV(char c0, char c1, char c2, char c3, char c4) {
			super(c0, c1, c2, c3, c4);
		}
		Primitive_CVCCV(String st) {
			this(st.charAt(0), st.charAt(1), st.charAt(2), st.charAt(3), st.charAt(4));
		}
		@Override
		final WordType getType() { return(WordType.CVCCV); }
		@Override
		final Affix getLongAffix() { return(new Affix_CVCCY(this, getCh0(), getCh1(), getCh2(), getCh3())); }
		@Override
		final Affix getFullAffix() { return(new Affix_CVCCV(this, getCh0(), getCh1(), getCh2(), getCh3(), getCh4())); }
	}
	final class Primitive_CCVCV extends Primitive_5 {
		Primitive_CCVCV(char c0, char c1, char c2, char c3, char c4) {
			super(c0, c1, c2, c3, c4);
		}
		Primitive_CCVCV(String st) {
			this(st.charAt(0), st.charAt(1), st.charAt(2), st.charAt(3), st.charAt(4));
		}
		@Override
		final WordType getType() { return(WordType.CCVCV); }
		@Override
		final Affix getLongAffix() { return(new Affix_CCVCY(this, getCh0(), getCh1(), getCh2(), getCh3())); }
		@Override
		final Affix getFullAffix() { return(new Affix_CCVCV(this, getCh0(), getCh1(), getCh2(), getCh3(), getCh4())); }
	}
	/**
	 * Carries the WordError message out of makePrimitive; the constructor rewraps it as an
	 * AnalyzerError with the line number and line text.
	 */
	final class PrimitiveError extends Exception {
		PrimitiveError(String errMsg) { super(errMsg); }
	}
	/**
	 * Thrown by makeAffix; the constructor rewraps it the same way as PrimitiveError.
	 */
	final class AffixError extends Exception {
		AffixError(String errMsg) { super(errMsg); }
	}
	/**
	 * Each affix keeps the primitive it was parsed for. toString prints the spelling, the type
	 * label and that primitive, e.g. "kla (CCV) klama".
	 */
	abstract class Affix {
		private final Primitive primitive;
		Affix(Primitive primitive) { this.primitive = primitive; }
		abstract String getString();
		abstract AffixType getType();
		final Primitive getPrimitive() { return primitive; }
		@Override
		public final String toString() { return(getString() + " (" + getType().getLabel() + ") " + primitive.getString()); }
	}
	abstract class Affix_3 extends Affix {
		private final char c0;
		private final char c1;
		private final char c2;
		Affix_3(Primitive primitive, char c0, char c1, char c2) {
			super(primitive);
			this.c0 = c0;
			this.c1 = c1;
			this.c2 = c2;
		}
		@Override
		final String getString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append(c0);
			buffer.append(c1);
			buffer.append(c2);
			return(buffer.toString());
		}
	}
	/**
	 * Built by makeAffix for a consonant followed by two vowels, e.g. "kai".
	 */
	final class Affix_CVV extends Affix_3 {
		Affix_CVV(Primitive primitive, char c0, char c1, char c2) {
			super(primitive, c0, c1, c2);
		}
		@Override
		final AffixType getType() { return(AffixType.CVV); }
	}
	/**
	 * Consonant, vowel, consonant, e.g. "gim". The constructor leaves these out of nonCVCCount,
	 * and buildComplex drops them for the last word.
	 */
	final class Affix_CVC extends Affix_3 {
		Affix_CVC(Primitive primitive, char c0, char c1, char c2) {
			super(primitive, c0, c1, c2);
		}
		@Override
		final AffixType getType() { return(AffixType.CVC); }
	}
	/**
	 * Two consonants then a vowel, e.g. "kla".
	 */
	final class Affix_CCV extends Affix_3 {
		Affix_CCV(Primitive primitive, char c0, char c1, char c2) {
			super(primitive, c0, c1, c2);
		}
		@Override
		final AffixType getType() { return(AffixType.CCV); }
	}
	abstract class Affix_5 extends Affix {
		private final char c0;
		private final char c1;
		private final char c2;
		private final char c3;
		private final char c4;
		Affix_5(Primitive primitive, char c0, char c1, char c2, char c3, char c4) {
			super(primitive);
			this.c0 = c0;
			this.c1 = c1;
			this.c2 = c2;
			this.c3 = c3;
			this.c4 = c4;
		}
		@Override
		final String getString() {
			StringBuilder buffer = new StringBuilder();
			buffer.append(c0);
			buffer.append(c1);
			buffer.append(c2);
			buffer.append(c3);
			buffer.append(c4);
			return(buffer.toString());
		}
	}
	final class Affix_CVCCV extends Affix_5 {
		Affix_CVCCV(Primitive primitive, char c0, char c1, char c2, char c3, char c4) {
			super(primitive, c0, c1, c2, c3, c4);
		}
		@Override
		final AffixType getType() { return(AffixType.CVCCV); }
	}
	final class Affix_CCVCV extends Affix_5 {
		Affix_CCVCV(Primitive primitive, char c0, char c1, char c2, char c3, char c4) {
			super(primitive, c0, c1, c2, c3, c4);
		}
		@Override
		final AffixType getType() { return(AffixType.CCVCV); }
	}
	final class Affix_CVCCY extends Affix_5 {
		Affix_CVCCY(Primitive primitive, char c0, char c1, char c2, char c3) {
			// The fifth letter is fixed as 'y', so callers pass only the first four.
			super(primitive, c0, c1, c2, c3, 'y');
		}
		@Override
		final AffixType getType() { return(AffixType.CVCCY); }
	}
	final class Affix_CCVCY extends Affix_5 {
		Affix_CCVCY(Primitive primitive, char c0, char c1, char c2, char c3) {
			super(primitive, c0, c1, c2, c3, 'y');
		}
		@Override
		final AffixType getType() { return(AffixType.CCVCY); }
	}
	/**
	 * Determine the type of a string.
	 * 
	 * @param st		String to examine
	 * @param must		If true, throw a WordError exception when the 
	 * 					string cannot be a primitive
	 * @return			Can be any of several values.
	 * @throws WordError
	 */
	final WordType analyzeWord(String st, boolean must) throws WordError  {
		// Cases run in the order 5, 3, 2, 1 and fall through, each reading only the leading
		// characters it needs. With must true, every failing path throws before it can fall
		// through. Lengths other than 1, 2, 3 and 5, including 0, skip the switch and reach the
		// final throw or INVALID.
		switch (st.length()) {
			case 5: {
				boolean result = true;
				final char c0 = st.charAt(0);
				final char c1 = st.charAt(1);
				final char c2 = st.charAt(2);
				final char c3 = st.charAt(3);
				final char c4 = st.charAt(4);
				// A failed check sets result to false and breaks out of TEST, skipping the later
				// checks. The order is first letter, fourth, fifth, then the second and third
				// together.
				TEST: {
					// Consonants here are the 17 letters b c d f g h j k l m n p r s t v z. Any
					// other character, including 'y' and upper-case letters, counts as a
					// non-letter.
					switch (c0) {
					case 'b':
					case 'c':
					case 'd':
					case 'f':
					case 'g':
					case 'h':
					case 'j':
					case 'k':
					case 'l':
					case 'm':
					case 'n':
					case 'p':
					case 'r':
					case 's':
					case 't':
					case 'v':
					case 'z':
						break;
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						if (must)
							throw new WordError("Primitive \"" + st +
									"\" begins with a vowel");
						result = false;
						break;
					default:
						if (must)
							throw new WordError("Primitive \"" + st +
									"\" begins with a non-letter");
						result = false;
						break;
					}
					if (!result)
						break TEST;
					result = true;
					switch (c3) {
					case 'b':
					case 'c':
					case 'd':
					case 'f':
					case 'g':
					case 'h':
					case 'j':
					case 'k':
					case 'l':
					case 'm':
					case 'n':
					case 'p':
					case 'r':
					case 's':
					case 't':
					case 'v':
					case 'z':
						break;
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						if (must)
							throw new WordError("Fourth letter of primitive \"" + st +
									"\" is a vowel");
						result = false;
						break;
					default:
						if (must)
							throw new WordError("Fourth letter of primitive \"" + st +
									"\" is a non-letter");
						result = false;
						break;
					}
					if (!result)
						break TEST;
					result = true;
					switch (c4) {
					case 'b':
					case 'c':
					case 'd':
					case 'f':
					case 'g':
					case 'h':
					case 'j':
					case 'k':
					case 'l':
					case 'm':
					case 'n':
					case 'p':
					case 'r':
					case 's':
					case 't':
					case 'v':
					case 'z':
						if (must)
							throw new WordError("Primitive \"" + st +
									"\" ends with a consonant");
						result = false;
						break;
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						break;
					default:
						if (must)
							throw new WordError("Primitive \"" + st +
									"\" ends with a non-letter");
						result = false;
						break;
					}
					if (!result)
						break TEST;
					result = true;
					// The second and third letters choose the type once the others have passed.
					// Vowel then consonant gives CVCCV, e.g. "gismu"; consonant then vowel gives
					// CCVCV, e.g. "klama".
					switch (c1) {
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						switch (c2) {
						case 'a':
						case 'e':
						case 'i':
						case 'o':
						case 'u':
							if (must)
								throw new WordError(
										"Second and third letters of primitive \"" + st +
										"\" are both vowels");
							result = false;
							break;
						case 'b':
						case 'c':
						case 'd':
						case 'f':
						case 'g':
						case 'h':
						case 'j':
						case 'k':
						case 'l':
						case 'm':
						case 'n':
						case 'p':
						case 'r':
						case 's':
						case 't':
						case 'v':
						case 'z':
							return(WordType.CVCCV);
						default:
							if (must)
								throw new WordError("Third letter of primitive \"" + st +
										"\" is a non-letter");
							result = false;
							break;
						}
						break;
					case 'b':
					case 'c':
					case 'd':
					case 'f':
					case 'g':
					case 'h':
					case 'j':
					case 'k':
					case 'l':
					case 'm':
					case 'n':
					case 'p':
					case 'r':
					case 's':
					case 't':
					case 'v':
					case 'z':
						switch (c2) {
						case 'a':
						case 'e':
						case 'i':
						case 'o':
						case 'u':
							return(WordType.CCVCV);
						case 'b':
						case 'c':
						case 'd':
						case 'f':
						case 'g':
						case 'h':
						case 'j':
						case 'k':
						case 'l':
						case 'm':
						case 'n':
						case 'p':
						case 'r':
						case 's':
						case 't':
						case 'v':
						case 'z':
							if (must)
								throw new WordError(
										"Second and third letters of primitive \"" + st +
										"\" are both consonants");
							result = false;
							break;
						}
						// Reached when the third letter is neither a vowel nor a listed consonant,
						// or after the both-consonants case when must is false.
						if (must)
							throw new WordError("Third letter of primitive \"" + st +
									"\" is a non-letter");
						result = false;
						break;
					default:
						if (must)
							throw new WordError("Second letter of primitive \"" + st +
									"\" is a non-letter");
						result = false;
						break;
					}
				}
				//  Does not meet any of the patterns, so fall through.
			}
			// Strict mode refuses any three-letter primitive at once; otherwise consonant, vowel,
			// vowel returns CVV.
			case 3: {
				if (must)
					throw new WordError("Primitive \"" + st + "\" is three letters");
				final char c0 = st.charAt(0);
				final char c1 = st.charAt(1);
				final char c2 = st.charAt(2);
				switch (c0) {
				case 'b':
				case 'c':
				case 'd':
				case 'f':
				case 'g':
				case 'h':
				case 'j':
				case 'k':
				case 'l':
				case 'm':
				case 'n':
				case 'p':
				case 'r':
				case 's':
				case 't':
				case 'v':
				case 'z':
					switch (c1) {
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						switch (c2) {
						case 'a':
						case 'e':
						case 'i':
						case 'o':
						case 'u':
							return(WordType.CVV);
						}
					}
				}
				//  Does not meet any of the patterns, so fall through.
			}
			// Consonant then vowel gives CV, the only two-letter result when must is true. Two
			// vowels give VV only when must is false.
			case 2: {
				final char c0 = st.charAt(0);
				final char c1 = st.charAt(1);
				switch (c0) {
				case 'a':
				case 'e':
				case 'i':
				case 'o':
				case 'u':
					if (must)
						throw new WordError("Primitive \"" + st +
								"\" begins with a vowel");
					switch (c1) {
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						return(WordType.VV);
					case 'b':
					case 'c':
					case 'd':
					case 'f':
					case 'g':
					case 'h':
					case 'j':
					case 'k':
					case 'l':
					case 'm':
					case 'n':
					case 'p':
					case 'r':
					case 's':
					case 't':
					case 'v':
					case 'z':
						if (must)
							throw new WordError("Second letter of primitive \"" + st +
									"\" is a consonant");
					}
					if (must)
						throw new WordError("Second letter of primitive \"" + st +
								"\" is a non-letter");
					break;
				case 'b':
				case 'c':
				case 'd':
				case 'f':
				case 'g':
				case 'h':
				case 'j':
				case 'k':
				case 'l':
				case 'm':
				case 'n':
				case 'p':
				case 'r':
				case 's':
				case 't':
				case 'v':
				case 'z':
					switch (c1) {
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
						return(WordType.CV);
					case 'b':
					case 'c':
					case 'd':
					case 'f':
					case 'g':
					case 'h':
					case 'j':
					case 'k':
					case 'l':
					case 'm':
					case 'n':
					case 'p':
					case 'r':
					case 's':
					case 't':
					case 'v':
					case 'z':
						if (must)
							throw new WordError("Both letters of primitive \"" + st +
									"\" are consonants");
					}
					if (must)
						throw new WordError("Second letter of primitive \"" + st +
								"\" is a non-letter");
					break;
				default:
					if (must)
						throw new WordError("Primitive \"" + st +
								"\" begins with a non-letter");
				}
				//  Does not meet any of the patterns, so fall through.
			}
			case 1: {
				if (must)
					throw new WordError("Primitive \"" + st + "\" is one letters");
				final char c0 = st.charAt(0);
				switch (c0) {
				case 'a':
				case 'e':
				case 'i':
				case 'o':
				case 'u':
					return(WordType.CVV);
				}
				//  Does not meet any of the patterns, so fall through.
			}
		}
		// Reached by lengths 0, 4 and 6 or more, and by non-strict input that matched no pattern.
		if (must)
			throw new WordError("Primitive \"" + st + "\" not two or five letters");
		return(WordType.INVALID);
	}
	/**
	 * With must true, analyzeWord either throws or returns CV, CVCCV or CCVCV, so one of the three
	 * constructors runs. The trailing null return completes the default-less switch for the
	 * compiler. The WordError text is carried over unchanged.
	 */
	final Primitive makePrimitive(String st) throws PrimitiveError {
		try {
			switch (analyzeWord(st, true)) {
			case CV:
				return(new Primitive_CV(st));
			case CVCCV:
				return(new Primitive_CVCCV(st));
			case CCVCV:
				return(new Primitive_CCVCV(st));
			}
			return(null);
		} catch (WordError err) {
			throw new PrimitiveError(err.getMessage());
		}
	}
	/**
	 * Accepts exactly three letters that start with a consonant: consonant-vowel-vowel gives CVV,
	 * consonant-vowel-consonant gives CVC, and consonant-consonant-vowel gives CCV. Every other
	 * shape throws an AffixError naming the first position that fails.
	 */
	final Affix makeAffix(Primitive primitive, String affix) throws AffixError {
		if (affix.length() != 3)
			throw new AffixError("Affix \"" + affix + "\" not three letters");
		final char c0 = affix.charAt(0);
		final char c1 = affix.charAt(1);
		final char c2 = affix.charAt(2);
		switch (c0) {
		case 'a':
		case 'e':
		case 'i':
		case 'o':
		case 'u':
			throw new AffixError("Affix \"" + affix + "\" begins with a vowel");
		case 'b':
		case 'c':
		case 'd':
		case 'f':
		case 'g':
		case 'h':
		case 'j':
		case 'k':
		case 'l':
		case 'm':
		case 'n':
		case 'p':
		case 'r':
		case 's':
		case 't':
		case 'v':
		case 'z':
			switch (c1) {
			case 'a':
			case 'e':
			case 'i':
			case 'o':
			case 'u':
				switch (c2) {
				case 'a':
				case 'e':
				case 'i':
				case 'o':
				case 'u':
					return(new Affix_CVV(primitive, c0, c1, c2));
				case 'b':
				case 'c':
				case 'd':
				case 'f':
				case 'g':
				case 'h':
				case 'j':
				case 'k':
				case 'l':
				case 'm':
				case 'n':
				case 'p':
				case 'r':
				case 's':
				case 't':
				case 'v':
				case 'z':
					return(new Affix_CVC(primitive, c0, c1, c2));
				}
				throw new AffixError("Affix \"" + affix + "\" ends with a non-letter");
			case 'b':
			case 'c':
			case 'd':
			case 'f':
			case 'g':
			case 'h':
			case 'j':
			case 'k':
			case 'l':
			case 'm':
			case 'n':
			case 'p':
			case 'r':
			case 's':
			case 't':
			case 'v':
			case 'z':
				switch (c2) {
				case 'a':
				case 'e':
				case 'i':
				case 'o':
				case 'u':
					return(new Affix_CCV(primitive, c0, c1, c2));
				case 'b':
				case 'c':
				case 'd':
				case 'f':
				case 'g':
				case 'h':
				case 'j':
				case 'k':
				case 'l':
				case 'm':
				case 'n':
				case 'p':
				case 'r':
				case 's':
				case 't':
				case 'v':
				case 'z':
					throw new AffixError("Affix \"" + affix + "\" is all consonants");
				}
				throw new AffixError("Affix \"" + affix + "\" ends with a non-letter");
			}
			throw new AffixError("Second letter of affix \"" + affix + "\" is a non-letter");
		}
		throw new AffixError("Affix \"" + affix + "\" begins with a non-letter");
	}
	/**
	 * Two-letter primitives added after the file is read, each with one affix formed by appending
	 * 'r', e.g. "ni" gets "nir". Every such affix is CVC, so each of these primitives has a
	 * nonCVCCount of 0.
	 */
	private static final String[] CVset = { 
		"ni", "ne",
		"to", "te",
		"fo", "fe",
		"so", "se",
		"vo", "ve",
		"nu", "fu", "ju"
	};
	/**
	 * A row whose key repeats another row's would replace that row's set, since the constructor
	 * puts a fresh set for each row.
	 */
	private static final char[][] goodInitials = {
		{ 'b', 'l', 'r' },
		{ 'c', 'k', 'l', 'm', 'n', 'p', 'r', 't' },
		{ 'd', 'j', 'r', 'z' },
		{ 'f', 'l', 'r' },
		{ 'g', 'l', 'r' },
		{ 'j', 'm' },
		{ 'k', 'l', 'r' },
		{ 'm', 'r' },
		{ 'p', 'l', 'r' },
		{ 's', 'k', 'l', 'm', 'n', 'p', 'r', 't' },
		{ 't', 'c', 'r', 's' },
		{ 'v', 'l', 'r' },
		{ 'z', 'b', 'v' }
	};
	private static final char[][] badDoubles = {
		{ 'b', 'b', 'j' },
		{ 'c', 'c', 'j', 's', 'z' },
		{ 'd', 'd' },
		{ 'f', 'f', 'j', 'v', 'z' },
		{ 'g', 'g' },
		{ 'h', 'b', 'c', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'p', 'r', 's', 't', 'v', 'z' },
		{ 'j', 'c', 'j', 's', 'z' },
		{ 'k', 'g', 'j', 'k', 'z' },
		{ 'l', 'l' },
		{ 'm', 'm' },
		{ 'n', 'n' },
		{ 'p', 'b', 'j', 'p', 'z' },
		{ 'r', 'r' },
		{ 's', 'b', 'c', 'j', 's', 'z' },
		{ 't', 'd', 'j', 't', 'z' },
		{ 'v', 'v' },
		{ 'z', 'c', 'j', 's', 'z' }
	};
	/**
	 * Unlike the char tables, only the first character of each row's first string is used as the
	 * key.
	 */
	private static final String[][] badTriples = {
		{ "c", "dz", "vl" },
		{ "d", "cm", "ct", "ts" },
		{ "g", "ts", "zb" },
		{ "j", "dj", "tc", "ts", "vr" },
		{ "k", "dz" },
		{ "m", "zb" },
		{ "n", "dj", "dz" },
		{ "p", "dz" },
		{ "s", "vl" },
		{ "t", "vl" },
		{ "v", "ts" }
	};
	/**
	 * Labels are what Primitive.toString prints in parentheses. analyzeWord returns INVALID, VV,
	 * CV, CVV, CVCCV or CCVCV.
	 */
	public enum WordType {
		INVALID("invalid"), 
		NAME("name"), 
		V("V"), VV("VV"), CV("CV"), CVV("CVV"), 
		CVCCV("CVCCV"), CCVCV("CCVCV"),
		BORROWING("borrowing"), COMPLEX("complex");
		private final String label;
		private WordType(String label) { this.label = label; }
		public final String getLabel() { return(label); }
	}
	/**
	 * makeAffix produces CVV, CVC and CCV; the five-letter types come from the long and full forms
	 * of Primitive_5 subclasses.
	 */
	public enum AffixType {
		INVALID("invalid"),
		CVV("CVV"), CVC("CVC"), CCV("CCV"), CVCCY("CVCCY"), CCVCY("CCVCY"),
		CCVCV("CCVCV"), CVCCV("CVCCV");
		private final String label;
		private AffixType(String label) { this.label = label; }
		public final String getLabel() { return(label); }
	}
	/**
	 * Steps run in this order: lookup maps, then the resource lines, then CVset. CVset spellings
	 * therefore replace any same-named entries read from the file. progress receives the first
	 * letter of each primitive as it is stored.
	 */
	Analyzer(String fileName, ProgressWindow progress) throws AnalyzerError {
		this.fileName = fileName;
		//  Build the letter-combination lookup maps.
		for (char[] goodInitial : goodInitials) {
			final Set<Character> set = new HashSet<Character>();
			goodInitialMap.put(new Character(goodInitial[0]), set);
			for (int j = 1; j < goodInitial.length; j++)
				set.add(new Character(goodInitial[j]));
		}
		for (char[] badDouble : badDoubles) {
			final Set<Character> set = new HashSet<Character>();
			badDoubleMap.put(new Character(badDouble[0]), set);
			for (int j = 1; j < badDouble.length; j++)
				set.add(new Character(badDouble[j]));
		}
		for (String[] badTriple : badTriples) {
			final Set<String> set = new HashSet<String>();
			badTripleMap.put(new Character(badTriple[0].charAt(0)), set);
			for (int j = 1; j < badTriple.length; j++)
				set.add(badTriple[j]);
		}
		BufferedReader brstream = null;
		try {
			// The leading slash makes Class.getResourceAsStream resolve the name from the
			// classpath root rather than from this class's package.
			final String localName = "/" + fileName;
			final InputStream istream = 
				this.getClass().getResourceAsStream(localName);
			if (istream == null) 
				throw new AnalyzerError(localName + " not found in jar");
			brstream = new BufferedReader(new InputStreamReader(istream));
			// Counts every line from 1, including skipped ones, so error positions match the
			// resource's own line numbers.
			int inline = 0;
			while (true) {
				final String st = brstream.readLine();
				inline++;
				if (st == null) {
					brstream.close();
					brstream = null;
					break;
				}
				// Only lines starting with "0000" are data; all other lines are skipped but still
				// counted.
				if (st.startsWith("0000")) {
					// Delimiters come back as tokens, so an empty field shows up as two adjacent
					// "\t" tokens. Five tokens need at least two tabs: "0000klama\tkla\tx" gives
					// "0000klama", "\t", "kla", "\t", "x".
					final StringTokenizer tokenizer = 
						new StringTokenizer(st, "\t", true);
					int n = tokenizer.countTokens();
					if (n < 5) 
						throw new AnalyzerError("Only " + n + " tokens/tabs", 
								inline, st);
					String primitiveSt = tokenizer.nextToken();
					// Drops the four-character "0000" prefix, leaving the primitive's spelling.
					primitiveSt = primitiveSt.substring(4);
					try {
						final Primitive primitive = makePrimitive(primitiveSt);
						// Skips the tab after the primitive. The next token is the affix field, or
						// another tab when that field is empty.
						tokenizer.nextToken(); 
						String st2 = tokenizer.nextToken();
						// An empty affix field leaves the primitive out of primitiveMap, although
						// makePrimitive has already checked it.
						if (!st2.equals("\t")) {
							final StringTokenizer tokenizer2 = 
								new StringTokenizer(st2, " -_");
							int n2 = tokenizer2.countTokens();
							// A field made only of separators gives zero tokens, and the primitive
							// is then not stored.
							if (n2 >= 1) {
								final Affix[] affixes = new Affix[n2];
								byte nonCVCCount = 0;
								for (int j = 0; j < n2; j++) {
									final String affixSt = tokenizer2.nextToken();
									try {
										final Affix affix = 
											makeAffix(primitive, affixSt);
										affixes[j] = affix;
										affixMap.put(affixSt, affix);
										// CVC affixes are stored but not counted, so for "gim gis
										// kai" nonCVCCount ends at 1.
										if (affix instanceof Affix_CVC)
											continue;
										nonCVCCount++;
									} catch (AffixError error) {
										throw new AnalyzerError(
												error.getMessage(), 
												inline, st);
									}
								}
								primitive.setAffixes(affixes, nonCVCCount);
								primitiveMap.put(primitiveSt, primitive);
								// Called only after the primitive is stored, so progress follows
								// the first letter of the latest stored primitive.
								progress.setValue(primitiveSt.charAt(0));
							}
						}
					} catch (PrimitiveError error) {
						throw new AnalyzerError(error.getMessage(), 
								inline, st);
					}
				}
			}
		} catch (IOException error) {
			// Closing here and clearing brstream keeps the finally block from closing the reader a
			// second time.
			if (brstream != null) {
				try {
					brstream.close();
					brstream = null;
				} catch (IOException closeError) {
					throw new AnalyzerError("JAR " + fileName + 
							" close error: " + closeError);
				}
			}
			throw new AnalyzerError(fileName + " error: " + error);
		} finally {
			// An analyzer error on a bad line leaves the loop with the reader still open.
			if (brstream != null) {
				try {
					brstream.close();
				} catch (IOException closeError) {
					// The analyzer error already under way is the one reported.
				}
			}
		}
		for (String cvSt : CVset) {
			try {
				// The affix is built and both maps are updated before setAffixes. The count 0
				// matches because each cvSt + "r" is consonant, vowel, 'r', which makeAffix types
				// as CVC.
				final Primitive primitive = makePrimitive(cvSt);
				final Affix[] affixes = new Affix[1];
				String affixSt = cvSt + "r";
				affixes[0] = makeAffix(primitive, affixSt);
				affixMap.put(affixSt, affixes[0]);
				primitiveMap.put(cvSt, primitive);
				primitive.setAffixes(affixes, (byte)0);
			} catch (PrimitiveError error) {
				throw new AnalyzerError(error.getMessage() + 
						" on \"" + cvSt +  "\"}");
			} catch (AffixError error) {
				throw new AnalyzerError(error.getMessage() + 
						" on \"" + cvSt +  "r\"}");
			}
		}
	}
	final String getFileName() { return(fileName); }
	/**
	 * For every word except the last, the candidates are its affixes plus its long 'y' form. For
	 * the last word, the candidates are only its non-CVC affixes plus its full form. Words not
	 * found in primitiveMap give null primitives, whose candidate slots stay null.
	 */
	final String buildComplex(String[] words) {
		// words must be non-empty: with n = 0, m below is -1 and primitives[m] throws
		// ArrayIndexOutOfBoundsException.
		final int n = words.length;
		final Primitive[] primitives = new Primitive[n];
		for (int i = 0; i < n; i++) {
			primitives[i] = primitiveMap.get(words[i]);
		}
		final Affix[][] affixes = new Affix[n][];
		final int m = n - 1;
		for (int i = 0; i < m; i++) {
			// j is the primitive's affix count, or 0 for a word not in primitiveMap. One extra
			// slot holds the long form, so 2 affixes give length 3 with the long form at index 2.
			// For a CV primitive that slot stays null.
			final int j = primitives[i] == null ? 0 : 
					primitives[i].getAffixCount();
			affixes[i] = new Affix[j + 1];
			if (j > 0) {
				Affix[] gotAffixes = primitives[i].getAffixes();
				System.arraycopy(gotAffixes, 0, affixes[i], 0, j);
			}
			if (primitives[i] != null)
				affixes[i][j] = primitives[i].getLongAffix();
		}
		// m2 comes from getNonCVCCount rather than getAffixCount because CVC affixes are left out
		// here; an unknown last word gives one null slot.
		final int m2 = primitives[m] == null ? 0 : 
			primitives[m].getNonCVCCount();
		affixes[m] = new Affix[m2 + 1];
		Affix[] gotAffixes = primitives[m] == null ? null : 
			primitives[m].getAffixes();
		int k = 0;
		// The loop tests k, not i, so it ends once m2 entries are copied; it relies on nonCVCCount
		// matching the array. For "gim gis kai" it skips indices 0 and 1 and copies "kai" into
		// slot 0. When primitives[m] is null, m2 is 0 and gotAffixes is never read.
		for (int i = 0; k < m2; i++) {
			if (gotAffixes[i] instanceof Affix_CVC)
				continue;
			affixes[m][k++] = gotAffixes[i];
		}
		if (primitives[m] != null)
			affixes[m][m2] = primitives[m].getFullAffix();
		return(null);
	}
	@Override
	public final String toString() {
		// Each map prints through Primitive.toString and Affix.toString, so every entry shows its
		// spelling, type label, and its linked affixes or primitive.
		return("Analyzer " + fileName + " " + primitiveMap.toString() + " " + 
				affixMap.toString());
	}
}
