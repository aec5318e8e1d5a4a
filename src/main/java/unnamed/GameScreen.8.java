package unnamed;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Drawable, InfoPanel {
	public int hoverIndex = -1;
	public int scrollIndex;
	private boolean counting;
	private int playerIndex;
	private int animTick;
	private int delayMs;
	private int durationMs;
	private boolean expanded = false;
	public byte displayMode = 3;
	public static byte[] pixelData;
	private ImageStrip nameBar;
	private byte keyLeft = 38;
	private byte keyRight = 33;
	private int frameCount = 0;
	public Vector[] queues;

	public static void clearTurnState(OtherPlayer player) {
		// The current unit keeps its pending steps, and every other player's are zeroed.
		if (player.id != BattleUnit.current.id) {
			player.pendingSteps = 0;
		}
	}

	// Slot under the pointer: 0-99 and 100-199 for the own lists, 200-299 and 300-399
	// for the opponent's lists, -1 when none is hit.
	public final int getHoveredIndex() {
		int result = -1;
		int listY = GameData.listY;
		int panelY = GameData.panelY;
		int height;
		if (BattleUnit.current.rowsA != null && BattleUnit.current.rowsA.length > 0) {
			if (BattleUnit.current.countA != null && BattleUnit.current.countA.length > 0) {
				if (BattleUnit.current.rowsA.length > 10) {
					// Integer division, e.g. 19 counts give (20 / 10) * 10 = 20 pixels further
					// down.
					listY = listY + (10 * ((BattleUnit.current.countA.length + 1) / 10));
				}
				// One 10-pixel row is used per started group of ten entries. 1 to 10 entries give
				// 10, and 11 give 20.
				height = 10 + (10 * ((BattleUnit.current.countA.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.listX + frameCount, GameData.listY, 100, height)) {
					int rx = (ConnectionState.getInstance().pointerX - GameData.listX) - frameCount;
					int ry = ConnectionState.getInstance().pointerY - GameData.listY;
					// The grid uses 10-pixel cells, ten per row. A pointer offset of (37, 24)
					// gives 3 + 2 * 10 = 23.
					result = (rx / 10) + ((ry / 10) * 10);
					// A rejected hit returns -1 but leaves hoverIndex at its last accepted value.
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		if (BattleUnit.current.rowsB != null && BattleUnit.current.rowsB.length > 0) {
			if (BattleUnit.current.countB != null && BattleUnit.current.countB.length > 0) {
				// The second list starts one row below the first.
				listY = listY + 10;
				height = 10 + (10 * ((BattleUnit.current.countB.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.listX + frameCount, listY, 100, height)) {
					int rx2 = (ConnectionState.getInstance().pointerX - GameData.listX) - frameCount;
					int ry2 = ConnectionState.getInstance().pointerY - listY;
					// This is the same grid shifted by 100, so an offset of (15, 5) gives 101.
					result = 100 + ((rx2 / 10) + ((ry2 / 10) * 10));
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		if (GameData.getInstance().battleState != null && GameData.getInstance().battleState.rowsA != null
				&& GameData.getInstance().battleState.rowsA.length > 0) {
			if (GameData.getInstance().battleState.countA != null && GameData.getInstance().battleState.countA.length > 0) {
				if (GameData.getInstance().battleState.rowsA.length > 10) {
					panelY = panelY + (10 * ((GameData.getInstance().battleState.countA.length + 1) / 10));
				}
				height = 10 + (10 * ((GameData.getInstance().battleState.rowsA.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.panelX - 100, GameData.panelY, 100, height)) {
					// The opponent's lists grow leftwards from panelX, so the column comes from
					// the distance left of panelX. A pointer 25px left and 12px down gives 200 + 2
					// + 10 = 212.
					int rxRight = GameData.panelX - ConnectionState.getInstance().pointerX;
					int ryRight = ConnectionState.getInstance().pointerY - GameData.panelY;
					result = 200 + ((rxRight / 10) + ((ryRight / 10) * 10));
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		if (GameData.getInstance().battleState != null && GameData.getInstance().battleState.rowsB != null
				&& GameData.getInstance().battleState.rowsB.length > 0) {
			if (GameData.getInstance().battleState.countB != null && GameData.getInstance().battleState.countB.length > 0) {
				panelY = panelY + 10;
				height = 10 + (10 * ((GameData.getInstance().battleState.rowsB.length - 1) / 10));
				if (ConnectionState.getInstance().contains(GameData.panelX - 100, panelY, 100, height)) {
					int rxRight2 = GameData.panelX - ConnectionState.getInstance().pointerX;
					int ryRight2 = ConnectionState.getInstance().pointerY - panelY;
					result = 300 + ((rxRight2 / 10) + ((ryRight2 / 10) * 10));
					if (GameScreen.isValidIndex(result)) {
						this.hoverIndex = result;
					} else {
						result = -1;
					}
				}
			}
		}
		// Each later list check overwrites result. So the last list whose region contains the
		// pointer decides the value, even when its index is rejected and turns into -1.
		return result;
	}

	public static void drawBorderedPanel(Graphics graphics, int x, int y, int width, int height) {
		// Tile the background in 16px wide strips, one text row high at a time
		for (int fillY = 0; fillY < height; fillY += Config.rowHeight) {
			int drawHeight = Config.rowHeight;
			if (fillY + Config.rowHeight > height) {
				// The last strip is clipped to the remaining height. Height 30 with rowHeight 12
				// draws 12, 12 and 6.
				drawHeight = height - fillY;
			}
			int tileX;
			// Full 16px tiles are drawn while more than 16px remain inside the 1px inset on each
			// side, and the rest is drawn narrower below. Width 50 gives tiles at 0 and 16 plus a
			// 16px remainder at 32.
			for (tileX = 0; tileX < width - 2 - 16; tileX += 16) {
				graphics.drawRGB(GameData.getInstance().bgPixels, 0, 16, x + tileX + 1, y + fillY, 16, drawHeight, true);
			}
			if (tileX < width - 2) {
				graphics.drawRGB(GameData.getInstance().bgPixels, 0, 16, x + tileX + 1, y + fillY, width - 2 - tileX, drawHeight, true);
			}
		}
		graphics.setColor(12298871);
		graphics.drawLine(x + 1, y + 1, x - 1 + width, y + 1);
		graphics.drawLine(x + 1, y + height - 1, x - 1 + width, y + height - 1);
		graphics.drawLine(x + 1, y + 1, x + 1, y + height - 1);
		graphics.drawLine(x - 1 + width, y + 1, x - 1 + width, y + height - 1);
		graphics.setColor(7816243);
		// The outer lines stop one pixel short of each corner, so the corners stay open.
		graphics.drawLine(x + 1, y, x + width - 2, y);
		graphics.drawLine(x + 1, y + height, x + width - 2, y + height);
		graphics.drawLine(x, y + 1, x, y + height - 2);
		graphics.drawLine(x + width, y + 1, x + width, y + height - 2);
	}

	public final void startCountdown(int playerId, byte seconds, byte delayTens, short margin) {
		// Nothing changes when no player is stored under playerId.
		if (GameData.getInstance().players != null && (OtherPlayer) GameData.getInstance().players.get(playerId) != null) {
			this.playerIndex = playerId;
			this.counting = false;
			// All three arguments are in seconds and are stored in milliseconds. A delay of 5
			// becomes 5000, and the message shows 5 again. counting stays false here.
			this.animTick = margin * 1000;
			this.delayMs = delayTens * 1000;
			this.durationMs = seconds * 1000;
			ConnectionState.getInstance().addMessage("T\u1ec9 th\u00ed s\u1ebd b\u1eaft \u0111\u1ea7u sau " + (this.delayMs / 1000) + " gi\u00e2y");
		}
	}

	public static void drawTabOne(Graphics graphics, int x, int y) {
		GameData.getInstance().topBar.draw(graphics, 0, 0, x, y);
	}

	public static void drawTabTwo(Graphics graphics, int x, int y) {
		GameData.getInstance().midBar.draw(graphics, 0, 0, x, y);
	}

	public static void drawTabThree(Graphics graphics, int x, int y) {
		GameData.getInstance().bottomBar.draw(graphics, 0, 0, x, y);
	}

	public static void drawMoneyNum(long value, int x, int y) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(value);
		for (int i = 0; i < stringBuffer.length(); i++) {
			// A digit character maps to a 5x8 glyph at strip offset n * 5, and glyphs are placed
			// 7px apart. The digits 0 to 9 use offsets 0 to 45.
			int n = stringBuffer.charAt(i) - 48;
			try {
				GameControl.drawImageRegion(GameData.getInstance().moneyDigits, x + (i * 7), y, n * 5, 0, 5, 8, 0, 0x14);
			} catch (Exception ex) {
				System.err.println("Exception!! GameUI drawMoneyNum: " + ex.toString());
			}
		}
	}

	public final void endCountdown(boolean flag) {
		OtherPlayer otherPlayer;
		this.counting = false;
		this.animTick = 0;
		if (flag) {
			ConnectionState.getInstance().addMessage("T\u1ec9 Th\u00ed K\u1ebft Th\u00fac!");
		}
		if (GameData.getInstance().players != null && (otherPlayer = (OtherPlayer) GameData.getInstance().players.get(this.playerIndex)) != null) {
			otherPlayer.questActive = false;
			// Only the focused player's countdown end resets the tower target.
			if (this.playerIndex == GameData.getInstance().focusId) {
				BattleUnit.current.setTargetTower(GameData.getInstance().battleState);
			}
		}
		// -1 marks that no player is counting down.
		this.playerIndex = -1;
	}

	private static void drawNameTag(Graphics g, String str, short y, short height, boolean id) {
		int width;
		width = 0x00FFFFFF;
		if (id) {
			// White by default, red when the flag is set.
			width = 0x00FF0000;
		}
		ArrayUtil.drawText(g, str, y, height - 16, width, 0, 0x14);
	}

	public static void drawLines(Graphics g, String[] lines, int gap, int height) {
		if (lines != null) {
			g.setColor(0);
			for (byte i = 0; i < lines.length; i++) {
				g.drawString(lines[i], gap, height + (i * Config.rowHeight), 0x14);
			}
		}
	}

	public static void drawHeader(Graphics g, String title, String label, String tag) {
		Renderer.beginFrame();
		Renderer.endFrame();
		if (!title.equals("")) {
			ArrayUtil.drawText(g, title, Config.screenWidth / 2, 7, Config.titleColors[1], Config.titleColors[0], 0x11);
		}
		g.setColor(0);
		g.drawString(label, Config.screenWidth / 2, (Config.rowHeight + Config.titleY) + 8, 0x11);
		if (!tag.equals("")) {
			// The tag starts where the centred label ends: half of (screenWidth + label width +
			// gap). With 176, 60 and 4 that is 120, and the label spans 58 to 118.
			short x3 = (short) ((Config.screenWidth + Config.font.stringWidth(label) + Config.gap) / 2);
			g.setColor(0);
			g.drawString(tag, x3, (Config.rowHeight + Config.titleY) + 8, 0x14);
		}
	}

	public final void drawMemberRow(Graphics g, Character member, short x, short y) {
		if (ConnectionState.getInstance().currentList != null) {
			// When a scroll bar is shown, role labels move left by its width.
			GameMenu.getInstance().rightMargin = ConnectionState.getInstance().hasScrollBar ? (int) Dialog.gapWidth : 0;
			String factionLabel = GameMenu.getInstance().getFactionLabel(member);
			// Role labels are right-aligned with a 21px margin from the screen edge.
			short factionX = (short) (((Config.screenWidth - Config.font.stringWidth(factionLabel)) - 18) - 3);
			int color;
			if (member.role == 3) {
				color = member.highlighted ? 12912648 : Config.colors[0];
			} else if (member.role == 2) {
				color = member.highlighted ? 15621517 : Config.colors[0];
			} else {
				color = member.highlighted ? 0 : Config.colors[0];
			}
			g.setColor(color);
			g.drawString(member.name, x, y, 0x14);
			if (member.role == 1) {
				g.drawString("\u0110\u1ed9i Vi\u00ean", factionX - GameMenu.getInstance().rightMargin, y, 0x14);
			} else if (member.role == 2) {
				g.drawString("Tr\u1ee3 L\u00fd", factionX - GameMenu.getInstance().rightMargin, y, 0x14);
			} else if (member.role == 3) {
				g.drawString("\u0110\u1ed9i Tr\u01b0\u1edfng", factionX - GameMenu.getInstance().rightMargin, y, 0x14);
			}
		} else {
			drawNameTag(g, member.name, (short) (x + this.keyLeft), (short) ((y + (this.keyRight / 2)) + 4), member.warning);
			this.nameBar.draw(g, 0, 0, 0, y);
			drawPercentMarkers(g, member.hp, member.maxHp, y);
			drawIcons(g, member.mp, member.maxMp, y);
			int iconOffsetY = (y + (this.keyRight >> 1)) - 4;
			GameData.getInstance().itemIcons.draw(g, member.icon, 0, 19, iconOffsetY);
			if (member.highlighted) {
				int cornerX = (x + 19) - (String.valueOf(member.tag).length() << 2);
				drawLines(g, member.tag, cornerX + 4, y + this.keyRight - 9);
			}
		}
	}

	public static void drawEquipNum(int value, int x, int y) {
		boolean isPositive = true;
		if (value < 0) {
			value = -value;
			isPositive = false;
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(value);
		if (isPositive) {
			if (GameData.getInstance().digitsGold != null) {
				// The sign is a separate glyph at x, at strip offset 60 for non-negative and 55
				// for negative values. The digits follow from x + 7.
				GameControl.drawImageRegion(GameData.getInstance().digitsGold, x, y, 60, 0, 5, 8, 0, 0x14);
			}
		} else if (GameData.getInstance().digitsEquipAlt != null) {
			GameControl.drawImageRegion(GameData.getInstance().digitsEquipAlt, x, y, 55, 0, 5, 8, 0, 0x14);
		}
		for (int i = 0; i < stringBuffer.length(); i++) {
			int n = stringBuffer.charAt(i) - 48;
			try {
				if (isPositive) {
					if (GameData.getInstance().digitsGold != null) {
						GameControl.drawImageRegion(GameData.getInstance().digitsGold, x + ((1 + i) * 7), y, n * 5, 0, 5, 8, 0, 0x14);
					}
				} else if (GameData.getInstance().digitsEquipAlt != null) {
					GameControl.drawImageRegion(GameData.getInstance().digitsEquipAlt, x + ((1 + i) * 7), y, n * 5, 0, 5, 8, 0, 0x14);
				}
			} catch (Exception ex) {
				System.err.println("Exception!! GameUI drawEquipNum: " + ex.toString());
			}
		}
	}

	public static void drawCoinNum(long c, int y, int r) {
		StringBuffer sbAppendLong = new StringBuffer();
		sbAppendLong.append(c);
		for (int idx = 0; idx < sbAppendLong.length(); idx++) {
			int digit = sbAppendLong.charAt(idx) - '0';
			// This uses the same glyph layout as drawMoneyNum but without the exception guard.
			GameControl.drawImageRegion(GameData.getInstance().coinDigits, y + (idx * 7), r, digit * 5, 0, 5, 8, 0, 0x14);
		}
	}

	public static void drawImageCentered(Image i, short y, short dWidth, byte anchor) {
		if (i != null) {
			// Centres the image in one text row. rowHeight 16 with an image 10 high shifts it by
			// 3.
			GameControl.drawImage(i, (short) y, (short) (dWidth + (Config.rowHeight - i.getHeight()) / 2), anchor);
		}
	}

	public static void drawSlotFrame(Graphics g, int l, int x, int y, int w, int height) {
		// The frame starts 19px right of x, leaving room for the tab drawn at x.
		short s = (short) (x + 19);
		int billW = w - 19;
		g.setColor(11440201);
		g.fillRect(s, y, billW, height);
		g.setColor(8740692);
		g.drawLine(s, y, (s + billW) - 1, y);
		g.drawLine(s, y, s, (y + height) - 1);
		g.setColor(6298376);
		g.drawLine(s + 1, y + 1, (s + 1) + (billW - 2), y + 1);
		g.drawLine(s + 1, y + 2, s + 1, (y + height) - 2);
		g.setColor(11967068);
		g.drawLine((s + billW) - 2, y + 1, (s + billW) - 2, (y + 1 + height) - 2);
		g.drawLine(s + 1, (y + height) - 2, (s + 1) + (billW - 2), (y + height) - 2);
		g.setColor(16777164);
		g.drawLine(s, (y + height) - 1, (s + billW) - 1, (y + height) - 1);
		g.drawLine((s + billW) - 1, y, (s + billW) - 1, (y + height) - 1);
		// A negative amount draws the frame without a number.
		if (l >= 0) {
			drawMoneyNum((long) l, (int) ((short) (s + 4)), y + 4);
		}
		drawTabThree(g, s - 19, y + 7);
	}

	/**
	 * Grows the array by exactly one per call, copying the existing entries, so the order of
	 * addition is kept.
	 */
	private void addQueue(Vector vector) {
		if (this.queues == null) {
			Vector[] vectorArray = new Vector[1];
			int i = 0;
			vectorArray[i] = vector;
			this.queues = vectorArray;
		} else {
			Vector[] tmp = this.queues;
			this.queues = new Vector[this.queues.length + 1];
			System.arraycopy(tmp, 0, this.queues, 0, tmp.length);
			int lenCopy1 = tmp.length;
			this.queues[lenCopy1] = vector;
		}
	}

	public final void showContent(Hashtable hashtable, int i) {
		// Queues are reset before the description is rebuilt.
		this.queues = null;
		GameData.getInstance().needsRedraw = true;
		if (GameMenu.getInstance() != null) {
			GameMenu.getInstance();
			GameMenu.setDataSource(hashtable, i);
		}
		// A missing key makes Hashtable.get pass null to buildItemDescription.
		buildItemDescription((Item) hashtable.get(Integer.valueOf(i)));
	}

	public final void setContent(Item el) {
		this.queues = null;
		GameData.getInstance().needsRedraw = true;
		buildItemDescription(el);
	}
}
