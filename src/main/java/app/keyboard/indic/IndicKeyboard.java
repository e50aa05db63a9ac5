/*
 * Tracks which layout a soft keyboard should show and what text each key press produces, for a
 * Latin keyboard, a number-and-symbol keyboard and several Indic scripts. setKeyState picks the
 * keyboard and script. getOutputForKey then maps each key id to text by walking the rows of
 * currentLayout, sends control keys to handleControlKey, and sends typed characters to
 * processChar, which moves scriptMode between the base, after-consonant and after-vowel layouts.
 * setShift and handleControlKey swap shifted and unshifted layouts, and isChanged reports whether
 * the last step replaced the layout. All state lives in the single instance and the static
 * toggleCounter, so each call sees the effects of the previous one.
 */
package app.keyboard.indic;

/**
 * lastKey doubles as the keyboard selector: 20 means Latin, 50 means numbers, and any other value
 * means an Indic script whose layouts are found at scriptIndex in the *Layouts tables.
 */
final class IndicKeyboard {
	private static final IndicKeyboard instance = new IndicKeyboard();
	/**
	 * Shared by the Latin shift key, which cycles it through 0, 1 and 2 (off, one-shot shift, held
	 * shift), and by Indic key 20, which flips it between 0 and 1; being static, there is only one
	 * count.
	 */
	static int toggleCounter = 0;
	/**
	 * Each layout is rows of keys, and each key is a char array whose first char is the output;
	 * key ids number the cells straight through the rows, so here ids 0-9 are row 0, 10-19 row 1,
	 * 20-29 row 2 and 30-38 row 3, and ids 20, 29, 30, 33 and 38 are handled as control keys
	 * rather than output.
	 */
	private final char[][][] numberLayout = {
			{ {'1'}, {'2'}, {'3'}, {'4'}, {'5'}, {'6'}, {'7'}, {'8'}, {'9'}, {'0'} },
			{ {'@'}, {'#'}, {'$'}, {'%'}, {'&'}, {'*'}, {'-'}, {'+'}, {'('}, {')'} },
			{ {'\u0191'}, {'!'}, {'"'}, {'\''}, {':'}, {';'}, {'='}, {'/'}, {'?'}, {'\u0193'} },
			{ {'\u0195'}, {'\\'}, {'|'}, {'\u0192'}, {'.'}, {','}, {'<'}, {'>'}, {'\u0194'} }
	};
	/**
	 * Shown instead of numberLayout while shift is on for the number keyboard, when
	 * handleControlKey gets key 20 with lastKey 50.
	 */
	private final char[][][] numberLayoutShifted = {
			{ {'1'}, {'2'}, {'3'}, {'4'}, {'5'}, {'6'}, {'7'}, {'8'}, {'9'}, {'0'} },
			{ {'@'}, {'#'}, {'$'}, {'%'}, {'&'}, {'*'}, {'-'}, {'+'}, {'('}, {')'} },
			{ {'\u0191'}, {'!'}, {'"'}, {'\''}, {':'}, {';'}, {'='}, {'/'}, {'?'}, {'\u0193'} },
			{ {'\u0195'}, {'\\'}, {'|'}, {'\u0192'}, {'.'}, {','}, {'<'}, {'>'}, {'\u0194'} }
	};
	/**
	 * Latin rows have 10, 9, 9 and 5 keys, so the cells at ids 19, 27, 28, 30 and 32 are the ones
	 * getOutputForKey treats as shift, delete, number toggle, space and newline.
	 */
	private final char[][][] latinLowerLayout = {
			{ {'q'}, {'w'}, {'e'}, {'r'}, {'t'}, {'y'}, {'u'}, {'i'}, {'o'}, {'p'} },
			{ {'a'}, {'s'}, {'d'}, {'f'}, {'g'}, {'h'}, {'j'}, {'k'}, {'l'} },
			{ {'\u0191'}, {'z'}, {'x'}, {'c'}, {'v'}, {'b'}, {'n'}, {'m'}, {'\u0193'} },
			{ {'\u0195'}, {','}, {'\u0192'}, {'.'}, {'\u0194'} }
	};
	private final char[][][] latinUpperLayout = {
			{ {'Q'}, {'W'}, {'E'}, {'R'}, {'T'}, {'Y'}, {'U'}, {'I'}, {'O'}, {'P'} },
			{ {'A'}, {'S'}, {'D'}, {'F'}, {'G'}, {'H'}, {'J'}, {'K'}, {'L'} },
			{ {'\u0191'}, {'Z'}, {'X'}, {'C'}, {'V'}, {'B'}, {'N'}, {'M'}, {'\u0193'} },
			{ {'\u0195'}, {','}, {'\u0192'}, {'.'}, {'\u0194'} }
	};
	/**
	 * savedLayout is the layout to restore when leaving mode 4; it starts as the base layout, so a
	 * restore before any save gives the base layout.
	 */
	private char[][][] currentLayout, savedLayout;
	/**
	 * shiftState is only ever set to 0 or 1; scriptIndex indexes every *Layouts.LAYOUTS table;
	 * previousMode is the scriptMode to return to from mode 4; lastKey is the last value given to
	 * setKeyState.
	 */
	private int shiftState, scriptIndex, previousMode, lastKey;
	// 1 = base layout, 2 = after a consonant, 3 = after a vowel or vowel sign, 4 = numbers and symbols
	int scriptMode;
	/**
	 * Set when a call replaced the layout or needs a redraw; callers read it through isChanged.
	 */
	private boolean changed;

	private IndicKeyboard() {
		shiftState = 0;
		scriptMode = 1;
		previousMode = 1;
		lastKey = 0;
		// With lastKey 0, the instance behaves as an Indic keyboard on script 0 until setKeyState
		// says otherwise.
		currentLayout = BaseLayouts.LAYOUTS[0];
		savedLayout = currentLayout;
		scriptIndex = 0;
		changed = false;
	}

	/**
	 * The constructor is private, so this eagerly created object holds the only keyboard state.
	 */
	public static IndicKeyboard getInstance() {
		return instance;
	}

	/**
	 * Subtracts a fixed amount from offset for certain cells, chosen by keyId (3 to 7),
	 * scriptMode, shiftState and the cell's row and column; any other combination, including mode
	 * 4, returns offset unchanged. For example, keyId 3 with offset 20 at row 2 col 3 returns 9
	 * unshifted in mode 2, but 11 in mode 1.
	 */
	protected final int applyContextRules(int keyId, int offset, int row, int col) {
		if (keyId == 3) {
			int base = offset;
			if (scriptMode == 1 || scriptMode == 3) {
				if (shiftState == 0 || shiftState == 1) {
					if ((row == 1 && col == 1) || (row == 2 && col == 2) || (row == 2 && col == 3)) {
						offset = base - 9;
					} else {
						offset = base - 6;
					}
				}
			} else if (scriptMode == 2) {
				if (shiftState == 1) {
					if ((row == 1 && col == 1) || (row == 2 && col == 2) || (row == 2 && col == 3)) {
						offset = base - 9;
					} else {
						offset = base - 6;
					}
				} else if (shiftState == 0) {
					if ((row == 2 && col == 3) || (row == 2 && col == 2)) {
						offset = base - 11;
					} else if ((row == 0 && col == 3) || (row == 1 && col == 3)) {
						offset = base - 10;
					} else {
						offset = base - 6;
					}
				}
			}
		} else if (keyId == 4) {
			int base = offset;
			if (scriptMode == 1) {
				if (shiftState == 0 || shiftState == 1) {
					if ((row == 0 && col == 0) || (row == 0 && col == 1) || (row == 1 && col == 0)) {
						offset = base - 7;
					} else {
						offset = base - 4;
					}
				}
			} else if (scriptMode == 2) {
				if (shiftState == 1) {
					if ((row == 0 && col == 0) || (row == 0 && col == 1) || (row == 1 && col == 0)) {
						offset = base - 7;
					} else {
						offset = base - 4;
					}
				} else if (shiftState == 0) {
					if ((row == 0 && col == 3) || (row == 1 && col == 3) || (row == 2 && col == 3)) {
						offset = base - 10;
					} else {
						offset = base - 4;
					}
				}
			} else if (scriptMode == 3) {
				if (shiftState == 0) {
					if ((row == 0 && col == 0) || (row == 0 && col == 1) || (row == 1 && col == 0)) {
						offset = base - 7;
					} else {
						offset = base - 4;
					}
				} else if (shiftState == 1) {
					if ((row == 0 && col == 3) || (row == 1 && col == 3) || (row == 2 && col == 3)) {
						offset = base - 10;
					} else {
						offset = base - 4;
					}
				}
			}
		} else if (keyId == 5) {
			int base = offset;
			if (scriptMode == 1 || scriptMode == 2 || scriptMode == 3) {
				if (shiftState == 1) {
					if (row == 1 && col == 5) {
						offset = base - 3;
					} else if (row == 3 && col == 2) {
						offset = base - 4;
					}
				} else if (shiftState == 0 && scriptMode != 2) {
					if (row == 3 && col == 2) {
						offset = base - 4;
					}
				}
			}
		} else if (keyId == 6) {
			int base = offset;
			if (scriptMode == 1) {
				if (shiftState == 0) {
					if ((row == 3 && col == 1) || (row == 3 && col == 5)) {
						offset = base - 2;
					}
				} else if (shiftState == 1) {
					if (row == 3 && col == 1) {
						offset = base - 2;
					} else if (row == 1 && col == 5) {
						offset = base - 4;
					}
				}
			} else if (scriptMode == 2) {
				if (shiftState == 0) {
					if (row == 3 && col == 1) {
						offset = base - 2;
					} else if ((row == 0 && col == 3) || (row == 1 && col == 3) || (row == 1 && col == 2) || (row == 2 && col == 2)) {
						offset = base - 4;
					}
				} else if (shiftState == 1) {
					if ((row == 3 && col == 1) || (row == 3 && col == 5)) {
						offset = base - 2;
					}
				}
			} else if (scriptMode == 3) {
				if (shiftState == 0 || shiftState == 1) {
					if ((row == 3 && col == 1) || (row == 3 && col == 5)) {
						offset = base - 2;
					}
				}
			}
		} else if (keyId == 7) {
			// keyId 7 adjusts only in unshifted mode 2; in every other state the offset passes
			// through.
			int base = offset;
			if (scriptMode == 2 && shiftState == 0) {
				if ((row == 1 && col == 3) || (row == 2 && col == 2) || (row == 2 && col == 3)) {
					offset = base - 4;
				}
			}
		}
		return offset;
	}

	/**
	 * Moves scriptMode and the layout to follow the character just entered. Other characters are
	 * sorted by their low seven bits: 0x0915 gives 0x15 = 21, a letter (mode 2); 0x093E gives 0x3E
	 * = 62 (mode 3); and 0x0964, or low bits 1-3, 60 or 77, go back to mode 1. A character
	 * matching no rule keeps the mode and layout.
	 */
	protected final void processChar(char ch) {
		if (lastKey == 50) {
			changed = false;
			return;
		} else if (lastKey == 20) {
			changed = false;
			return;
		}
		boolean switched = false;
		if (ch == '\uffff') {
			scriptMode = 1;
			if (currentLayout != BaseLayouts.LAYOUTS[scriptIndex]) {
				currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
				switched = true;
			}
		} else if (ch == '\u0a71' || ch == '\u0a70') {
			scriptMode = 1;
			currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
			switched = true;
		} else if (ch < '\u00ff' || ch == '\u20b9' || ch == '\u0950') {
			// Mode 4 is left alone so that typing digits or symbols keeps the number layout up.
			if (scriptMode != 4) {
				scriptMode = 1;
				if (currentLayout != BaseLayouts.LAYOUTS[scriptIndex]) {
					currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
					switched = true;
				}
			}
		} else if (isIndicLetter(ch)) {
			scriptMode = 2;
			// The reference comparison also catches the shifted variant of the same mode, so
			// typing after shift swaps back to the unshifted layout.
			if (currentLayout != ConsonantLayouts.LAYOUTS[scriptIndex]) {
				currentLayout = ConsonantLayouts.LAYOUTS[scriptIndex];
				switched = true;
			}
		} else {
			int low = ch & 0x7f;
			if ((low > 4 && low < 21) || (low > 61 && low < 77)) {
				scriptMode = 3;
				if (currentLayout != VowelLayouts.LAYOUTS[scriptIndex]) {
					currentLayout = VowelLayouts.LAYOUTS[scriptIndex];
					switched = true;
				}
			} else if (low == 1 || low == 2 || low == 3 || low == 60 || low == 77 || ch == '\u0964') {
				if (scriptMode != 4) {
					scriptMode = 1;
					if (currentLayout != BaseLayouts.LAYOUTS[scriptIndex]) {
						currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
						switched = true;
					}
				}
			}
		}
		// Shift is released after every character; for characters that matched a rule, the layout
		// was already moved to the unshifted one above.
		changed = switched;
		shiftState = 0;
	}

	/**
	 * scriptIndex maps ids 1-10 to table slots, with 5 and 6 swapped and 7 going to 10; unknown
	 * ids go to 0. shiftState and scriptMode are kept, so a mode 4 state survives the switch.
	 */
	protected final void setKeyState(int key) {
		if (key == 20) {
			currentLayout = latinLowerLayout;
		} else if (key == 50) {
			currentLayout = numberLayout;
		} else {
			scriptIndex = 0;
			switch (key) {
				case 1: scriptIndex = 1; break;
				case 2: scriptIndex = 2; break;
				case 3: scriptIndex = 3; break;
				case 4: scriptIndex = 4; break;
				case 5: scriptIndex = 6; break;
				case 6: scriptIndex = 5; break;
				case 7: scriptIndex = 10; break;
				case 8: scriptIndex = 7; break;
				case 9: scriptIndex = 8; break;
				case 10: scriptIndex = 9; break;
				default: break;
			}
			currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
		}
		changed = true;
		lastKey = key;
	}

	/**
	 * Handles shift (key 20, or 19 on Latin letters), the number-mode toggle (30, or 28 on Latin
	 * letters) and keys 29 and 65535, each read for the keyboard in lastKey. On Indic keyboards,
	 * leaving mode 4 restores previousMode and savedLayout only when ch lies in 0x0900-0x097F;
	 * otherwise it falls back to the base layout.
	 */
	protected final void handleControlKey(int keyId, int ch) {
		if (lastKey == 50) {
			if (keyId == 20) {
				if (shiftState == 1) {
					shiftState = 0;
				} else if (shiftState == 0) {
					shiftState = 1;
				}
				changed = true;
				if (shiftState == 1) {
					currentLayout = numberLayoutShifted;
				} else if (shiftState == 0) {
					currentLayout = numberLayout;
				}
			}
			// Only 29 and 65535 continue to processChar below, which on this keyboard just clears
			// changed.
			if (keyId != 29 && keyId != 65535) {
				return;
			}
		} else if (lastKey == 20) {
			if (keyId == 28 && scriptMode != 4 || keyId == 30 && scriptMode == 4) {
				if (scriptMode == 4) {
					scriptMode = previousMode;
				} else {
					previousMode = scriptMode;
					scriptMode = 4;
				}
				changed = true;
				if (scriptMode == 4) {
					savedLayout = currentLayout;
					currentLayout = numberLayout;
				} else {
					currentLayout = savedLayout;
				}
			}
			// This test reads scriptMode after the toggle above, but it matches keys 19 and 20 and
			// the toggle matches 28 and 30, so one press never does both.
			if (keyId == 19 && scriptMode != 4 || keyId == 20 && scriptMode == 4) {
				if (shiftState == 1) {
					shiftState = 0;
				} else if (shiftState == 0) {
					shiftState = 1;
				}
				changed = true;
				if (shiftState == 1) {
					currentLayout = latinUpperLayout;
				} else if (shiftState == 0) {
					if (scriptMode == 4) {
						currentLayout = numberLayout;
					} else {
						currentLayout = latinLowerLayout;
					}
				}
			}
			if (keyId != 29 && keyId != 65535) {
				return;
			}
		} else {
			if (keyId == 30) {
				if (scriptMode == 4) {
					// For example, leaving mode 4 with ch 0x0915 returns to previousMode, while ch
					// 0x35 goes to mode 1 and the base layout.
					if (ch >= 0x0900 && ch <= 0x097f) {
						scriptMode = previousMode;
					} else {
						scriptMode = 1;
					}
				} else {
					previousMode = scriptMode;
					scriptMode = 4;
				}
				changed = true;
				if (scriptMode == 4) {
					savedLayout = currentLayout;
					currentLayout = numberLayout;
				} else if (ch >= 0x0900 && ch <= 0x097f) {
					currentLayout = savedLayout;
				} else {
					currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
				}
			}
			// In mode 4 shiftState still flips, but no branch picks a layout, so the number layout
			// stays.
			if (keyId == 20) {
				if (shiftState == 1) {
					shiftState = 0;
				} else if (shiftState == 0) {
					shiftState = 1;
				}
				changed = true;
				if (shiftState == 1) {
					if (scriptMode == 1) {
						currentLayout = BaseShiftedLayouts.LAYOUTS[scriptIndex];
					} else if (scriptMode == 2) {
						currentLayout = ConsonantShiftedLayouts.LAYOUTS[scriptIndex];
					} else if (scriptMode == 3) {
						currentLayout = VowelShiftedLayouts.LAYOUTS[scriptIndex];
					}
				} else if (shiftState == 0) {
					if (scriptMode == 1) {
						currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
					} else if (scriptMode == 2) {
						currentLayout = ConsonantLayouts.LAYOUTS[scriptIndex];
					} else if (scriptMode == 3) {
						currentLayout = VowelLayouts.LAYOUTS[scriptIndex];
					}
				}
			}
			if (keyId == 29 || keyId == 65535) {
				processChar((char) ch);
			}
			// 8377 and 2384 equal 0x20B9 and 0x0950, values processChar also sends to mode 1; here
			// they force the base layout without touching changed.
			if (keyId != 8377 && keyId != 2384) {
				return;
			}
			scriptMode = 1;
			currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
			return;
		}
		// Only keys 29 and 65535 from the number and Latin keyboards reach this call, and
		// processChar returns at once for them, clearing changed.
		processChar((char) ch);
	}

	/**
	 * Sets shift to an explicit state instead of toggling it. Latin letters switch between upper
	 * and lower rows, and Indic keyboards take the shifted or plain layout of the current mode,
	 * with mode 4 keeping its layout. lastKey 50 or above, and Latin in mode 4, change nothing
	 * except setting changed.
	 */
	protected final void setShift(boolean on) {
		if (lastKey == 20 && scriptMode != 4) {
			if (on) {
				shiftState = 1;
				currentLayout = latinUpperLayout;
			} else {
				shiftState = 0;
				currentLayout = latinLowerLayout;
			}
		} else if (lastKey != 20 && lastKey < 50) {
			if (on) {
				shiftState = 1;
				if (scriptMode == 1) {
					currentLayout = BaseShiftedLayouts.LAYOUTS[scriptIndex];
				} else if (scriptMode == 2) {
					currentLayout = ConsonantShiftedLayouts.LAYOUTS[scriptIndex];
				} else if (scriptMode == 3) {
					currentLayout = VowelShiftedLayouts.LAYOUTS[scriptIndex];
				}
			} else {
				shiftState = 0;
				if (scriptMode == 1) {
					currentLayout = BaseLayouts.LAYOUTS[scriptIndex];
				} else if (scriptMode == 2) {
					currentLayout = ConsonantLayouts.LAYOUTS[scriptIndex];
				} else if (scriptMode == 3) {
					currentLayout = VowelLayouts.LAYOUTS[scriptIndex];
				}
			}
		}
		changed = true;
	}

	protected final String getOutputForKey(int keyId, int ch) {
		String result = "\n";
		if (lastKey == 50) {
			if (keyId != 30) {
				changed = false;
			}
			// On the number keyboard, 30 and 29 return without calling handleControlKey.
			if (keyId == 30 || keyId == 29) {
				return "\uFFFF";
			}
			if (keyId != 20) {
				if (keyId == 33) {
					return " ";
				}
				if (keyId == 38) {
					return result;
				}
				int offset = 0;
				int totalKeys = currentLayout.length;
				for (int i = 0; i < totalKeys; i++) {
					if (keyId >= offset && keyId < offset + currentLayout[i].length) {
						if (currentLayout[i][keyId - offset].length > 0) {
							return String.valueOf(currentLayout[i][keyId - offset][0]);
						}
						break;
					}
					offset += currentLayout[i].length;
				}
				return "\uFFFF";
			}
		} else if (lastKey == 20) {
			// Read once, so the checks below use the mode from before any toggle.
			int mode = scriptMode;
			if (mode == 4 && keyId != 30) {
				changed = false;
			}
			if (keyId == 28 && mode != 4 || keyId == 30 && mode == 4) {
				handleControlKey(keyId, ch);
				return "";
			}
			if (keyId == 27 && mode != 4 || keyId == 29 && mode == 4) {
				result = "\uFFFF";
			} else if (keyId == 19 && mode != 4 || keyId == 20 && mode == 4) {
				// counts consecutive presses of the shift key
				if (keyId != 19 || (toggleCounter = (toggleCounter + 1) % 3) < 2) {
					// The counter goes from 0 to 1 (shift on), from 1 to 2 (no toggle, so shift is
					// held), and from 2 to 0 (shift off); key 20 in mode 4 toggles on every press
					// and leaves the counter alone.
					handleControlKey(keyId, ch);
				}
				result = "\uFFFF";
			} else if (keyId == 30 && mode != 4 || keyId == 33 && mode == 4) {
				result = " ";
			} else if (!(keyId == 32 && mode != 4 || keyId == 38 && mode == 4)) {
				int offset = 0;
				int totalKeys = currentLayout.length;
				result = "\uFFFF";
				for (int i = 0; i < totalKeys; i++) {
					if (keyId >= offset && keyId < offset + currentLayout[i].length) {
						if (currentLayout[i][keyId - offset].length > 0) {
							result = String.valueOf(currentLayout[i][keyId - offset][0]);
						}
						break;
					}
					offset += currentLayout[i].length;
				}
			}

			// After a character on Latin letters, a one-shot shift or an upper layout drops back
			// to lower case, and changed is set only when the counter was 1; a held shift (counter
			// 2), mode 4 and keys 19 and 30 skip this.
			if (scriptMode != 4 && toggleCounter != 2 && keyId != 19 && keyId != 30) {
				if (currentLayout != latinLowerLayout || toggleCounter != 0) {
					if (toggleCounter == 1) {
						changed = true;
					}
					toggleCounter = 0;
					shiftState = 0;
					currentLayout = latinLowerLayout;
					return result;
				}
			} else {
				if (keyId != 30) {
					return result;
				}
				// Space on Latin letters asks for a redraw unless shift is on, in which case
				// changed is cleared.
				if (shiftState != 1) {
					changed = true;
					return result;
				}
			}
			changed = false;
			return result;
		} else {
			// On Indic keyboards each inserted character goes through processChar, so the next
			// layout follows context; delete (29) returns without it.
			if (scriptMode == 4 && keyId != 30) {
				changed = false;
			}
			if (keyId != 30) {
				if (keyId == 29) {
					return "\uFFFF";
				}
				if (keyId != 20) {
					if (keyId == 33) {
						processChar(' ');
						return " ";
					}
					char typed;
					if (keyId != 38) {
						int temp = keyId;
						// These ids are all looked up as flat position 4.
						if (temp == -1 || temp == 150 || temp == 151 || temp == 152 || temp == 153
								|| temp == 172 || temp == 170 || temp == 171) {
							temp = 4;
						}
						int offset = 0;
						int totalKeys = currentLayout.length;
						char[] key = null;
						boolean found = false;
						for (int i = 0; i < totalKeys; i++) {
							if (temp >= offset && temp < offset + currentLayout[i].length) {
								key = currentLayout[i][temp - offset];
								found = true;
								break;
							}
							offset += currentLayout[i].length;
						}
						// Missing or empty cells insert nothing and leave the mode untouched.
						if (!found || key.length == 0) {
							return "\uFFFF";
						}
						// shifted Tamil consonants are typed with a pulli
						if (lastKey == 4 && shiftState == 1 && isIndicLetter(key[0])) {
							// processChar gets the appended sign, and 0x0BCD & 0x7F = 0x4D = 77
							// returns the keyboard to mode 1.
							result = String.valueOf(key[0]) + '\u0BCD';
							typed = '\u0BCD';
						} else {
							result = String.valueOf(key[0]);
							typed = key[0];
						}
					} else {
						typed = '\n';
					}
					processChar(typed);
					return result;
				}
				// Indic shift flips the counter between 0 and 1, then falls through to
				// handleControlKey for the toggle itself.
				if (toggleCounter == 0) {
					toggleCounter = 1;
				} else {
					toggleCounter = 0;
				}
			}
		}
		// Reached only by key 20 on the number keyboard and by keys 30 and 20 on Indic keyboards.
		handleControlKey(keyId, ch);
		return "\uFFFF";
	}

	/**
	 * A letter is a char above 0xFF whose low seven bits are 21-57 or 88-95, and only while an
	 * Indic keyboard is selected; for example 0x0958 & 0x7F = 88 counts as one.
	 */
	protected final boolean isIndicLetter(char ch) {
		if (ch < 0x00FF) {
			return false;
		}
		if (lastKey != 20 && lastKey != 50) {
			int low = ch & 0x7f;
			if ((low > 20 && low < 58) || (low > 87 && low < 96)) {
				return true;
			}
		}
		return false;
	}

	protected final boolean isDeleteKey(int keyId) {
		if (lastKey == 50 && keyId == 29) {
			return true;
		} else if (lastKey == 20 && (keyId == 27 && scriptMode != 4 || keyId == 29 && scriptMode == 4)) {
			return true;
		}
		return lastKey != 20 && lastKey != 50 && keyId == 29;
	}

	protected final char[][][] getCurrentLayout() {
		return currentLayout;
	}

	protected final int getShiftState() {
		return shiftState;
	}

	/**
	 * Returns null for the Latin and number keyboards and for mode 4.
	 */
	protected final char[][][] getLayoutForState() {
		if (lastKey == 20 || lastKey == 50) {
			return null;
		} else if (shiftState == 0 && scriptMode == 1) {
			return BaseAltLayouts.LAYOUTS[scriptIndex];
		} else if (shiftState == 1 && scriptMode == 1) {
			return BaseShiftedAltLayouts.LAYOUTS[scriptIndex];
		} else if (shiftState == 0 && scriptMode == 2) {
			return ConsonantAltLayouts.LAYOUTS[scriptIndex];
		} else if (shiftState == 1 && scriptMode == 2) {
			return ConsonantShiftedAltLayouts.LAYOUTS[scriptIndex];
		} else if (shiftState == 0 && scriptMode == 3) {
			return VowelAltLayouts.LAYOUTS[scriptIndex];
		} else if (shiftState == 1 && scriptMode == 3) {
			return VowelShiftedAltLayouts.LAYOUTS[scriptIndex];
		}
		return null;
	}

	protected final boolean isChanged() {
		return changed;
	}

	/**
	 * Three spaces on the number keyboard, and "123" outside mode 4; in mode 4 the string is
	 * picked by lastKey ("ABC" for Latin), and a lastKey with no case gives an empty label.
	 */
	protected final String getModeLabel() {
		if (lastKey == 50) {
			return "   ";
		} else if (scriptMode == 4) {
			if (lastKey == 0 || lastKey == 10) {
				return "\u0915\u0916\u0917";
			} else if (lastKey == 1) {
				return "\u0a95\u0a96\u0a97";
			} else if (lastKey == 2) {
				return "\u0a15\u0a16\u0a17";
			} else if (lastKey == 3) {
				return "\u0d15\u0d16\u0d17";
			} else if (lastKey == 4) {
				return "\u0b95\u0b9a\u0b9f";
			} else if (lastKey == 6) {
				return "\u0c95\u0c96\u0c97";
			} else if (lastKey == 5) {
				return "\u0c15\u0c16\u0c17";
			} else if (lastKey == 8) {
				return "\u0995\u0996\u0997";
			} else if (lastKey == 9) {
				return "\u0995\u0996\u0997";
			} else if (lastKey == 20) {
				return "ABC";
			}
			return "";
		}
		return "123";
	}
}
