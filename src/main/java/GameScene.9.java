import com.mascotcapsule.micro3d.v3.AffineTrans;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {

	public static BitmapFont titleText = new BitmapFont();

	public static BitmapFont bodyText = new BitmapFont();
	public static BitmapFont textRenderer = new BitmapFont();

	public static Font[] fonts2 = new Font[4]; // font cache
	public static int[] fontHeights = new int[4];

	public static final short[] _animationIds = { 280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283 };

	public static final int[] keyMasks = { 8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216,
			33554432, 67108864, 134217728, 268435456, 536870912, 1073741824 };

	// UI
	public static int cursorIndex, screenWidth2, screenHeight;

	public static int keysHeld = 0, keysPressed = 0, keysReleased = 0;
	public static int aimX = 1, aimZ = 1;
	public static byte[] saveBuffer = new byte[256];
	public static int finishPoint = 0;

	public static Image[] images = new Image[22];
	public static int spawnIndex = 0;

	public static int contentHeight = 0, lineHeight = 0;

	public static int confirmFlag;
	public static Player2[] players = new Player2[4];
	public static int courtIndex = 0;

	public static int prevTarget = 0;
	public static byte[] keyState = new byte[5];
	public static byte[] bonusFlags = new byte[8];

	public static String selectedName;

	public static boolean isPlaying = true;

	public static int[] ownedOffsets = { 104, 114, 119, 124, 129, 134 };

	public static byte[][] bonusTable = { { 0, 0 }, { 5, 0 }, { 15, 0 }, { 8, 0 }, { 18, 0 } };

	public static short[] iconIds = { 375, 376, 377, 378, 379 };

	public static short[][] buttonIds = { { 240, 250 }, { 241, 251 }, { 242, 252 }, { 243, 253 }, { 244, 254 },
			{ 245, 255 }, { 246, 256 }, { 247, 257 }, { 248, 258 }, { 249, 259 } };

	// LOCAL UI
	public static int charsPerRow;
	public static boolean loaded;
	public static int maxNameLength;
	public static int cursorPos;
	public static int pathStep;
	public static int page;
	public static int choiceIndex;
	public static int extraRounds;
	public static int currentSet;
	public static int[] indexBuf;
	public static AffineTrans rotateX;
	public static AffineTrans rotateY;
	public static AffineTrans modelMatrix;
	public static int angleX;
	public static int angleY;
	public static int cursorColumn;
	public static int cursorGroup;
	public static int cursorH;
	public static int chainA;
	public static int chainB;
	public static int chainC;
	public static int[] cursorY;
	public static int countD;
	public static int nextScreen;
	public static int nextState;
	public static int[][][] layerTable;
	public static short[][][] menuItems;

	public final void updateNameEntry(int _gr, int _param, boolean _effect, boolean _immediate) {
		if (_immediate)
			players[0].name = defaultName();

		int confirm, rest;

		confirm = 0;

		fonts2[1].stringWidth("W");

		setScrollOffset(screenWidth2 - 7, 0);
		pathStep++;

		if (players[0].name.length() > 0)
			showTeamMessage(1, 0);
		else
			showTeamMessage(-1, 0);

		if ((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0) {
			rest = cursorPos % charsPerRow;
			cursorPos -= charsPerRow;
			if (cursorPos < 0) {
				cursorPos = rest + ((texts[358].length() + 3 - 1) / charsPerRow * charsPerRow);
				if (cursorPos >= texts[358].length() + 3)
					cursorPos -= charsPerRow;
			}
		}
		if ((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0) {
			rest = cursorPos % charsPerRow;
			cursorPos += charsPerRow;
			if (cursorPos >= texts[358].length() + 3)
				cursorPos = rest;
		}
		if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0) {
			rest = cursorPos / charsPerRow;
			cursorPos--;
			if (rest != cursorPos / charsPerRow || cursorPos < 0) {
				cursorPos = rest * charsPerRow + charsPerRow - 1;
				if (cursorPos >= texts[358].length() + 3)
					cursorPos = texts[358].length() + 3 - 1;
			}
		}
		if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0) {
			rest = cursorPos / charsPerRow;
			cursorPos++;
			if (rest != cursorPos / charsPerRow || cursorPos >= texts[358].length() + 3)
				cursorPos = rest * charsPerRow;
		}

		// the three slots after the character set are delete, case toggle and confirm
		if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0) {
			if (cursorPos == texts[358].length() + 0) {
				if (players[0].name.length() > 0) {
					players[0].name = players[0].name.substring(0, players[0].name.length() - 1);
				}
			} else if (cursorPos == texts[358].length() + 1) {
				loaded = !loaded;
			} else if (cursorPos == texts[358].length() + 2) {
				if (players[0].name.length() > 0)
					confirm = 1;
			} else {
				if (players[0].name.length() < maxNameLength)
					players[0].name = players[0].name.concat(loaded
							? texts[358].substring(cursorPos, cursorPos + 1).toUpperCase()
							: texts[358].substring(cursorPos, cursorPos + 1).toLowerCase());
			}
		}
		if ((keysPressed & keyMasks[12]) != 0 && (keysHeld & keyMasks[12]) == 0)
			confirm = 1;
		if (confirm != 0) {

			nextScreen = layerTable[22][0][0];
			// store up to 8 name characters, padded with zeros
			for (int k = 0; k < 8; k++)
				if (players[0].name.length() > k)
					saveBuffer[6 + k] = (byte) players[0].name.charAt(k);
				else
					saveBuffer[6 + k] = 0;

			saveBuffer[198] = 1;

			saveEvents();
		}
		if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
			nextScreen = 20;
			nextState = 1;
		}
	}

	public static final int pickOpponent() {

		int t1, pairCount;
		int iRound, randIdx, aux;

		if (extraRounds == 0) {
			pairCount = shopTable[currentSet][0];
			if (currentSet == 9)
				t1 = 1;
			else
				t1 = 0;
			for (iRound = 0; iRound < pairCount / 2 + 1; iRound++) {
				indexBuf[iRound] = currentSet / 2 + iRound + t1;
				indexBuf[iRound + (pairCount / 2 + 1)] = 10 + (currentSet / 2 + iRound) + t1;
			}
			for (iRound = 0; iRound < 100; iRound++) {
				randIdx = randomInt(pairCount);
				aux = indexBuf[iRound % pairCount];
				indexBuf[iRound % pairCount] = indexBuf[randIdx];
				indexBuf[randIdx] = aux;
			}
		}

		prevTarget = indexBuf[extraRounds];
		selectedName = texts[spriteIndexTable[prevTarget][0]];

		saveBuffer[17] = (byte) prevTarget;

		keyState[0] = tileTable[prevTarget][0];
		keyState[0] += randomInt(currentSet / 2 + 1);
		if (keyState[0] > 20)
			keyState[0] = 20;
		keyState[1] = tileTable[prevTarget][1];
		keyState[1] += randomInt(currentSet / 2 + 1);
		if (keyState[1] > 20)
			keyState[1] = 20;
		keyState[2] = tileTable[prevTarget][2];
		keyState[2] += randomInt(currentSet / 2 + 1);
		if (keyState[2] > 20)
			keyState[2] = 20;
		keyState[3] = tileTable[prevTarget][3];
		keyState[3] += (byte) randomInt(currentSet / 2 + 1);
		if (keyState[3] > 20)
			keyState[3] = 20;
		keyState[4] = tileTable[prevTarget][4];
		keyState[4] += (byte) randomInt(currentSet / 2 + 1);
		if (keyState[4] > 20)
			keyState[4] = 20;

		bonusFlags[0] = tileTable[prevTarget][6];
		bonusFlags[1] = tileTable[prevTarget][7];
		bonusFlags[2] = tileTable[prevTarget][8];
		bonusFlags[3] = tileTable[prevTarget][9];
		bonusFlags[4] = tileTable[prevTarget][10];
		bonusFlags[5] = tileTable[prevTarget][11];
		bonusFlags[6] = tileTable[prevTarget][12];

		return 0;
	}

	public final void drawTeamSelect(Graphics g, int _gr, int _param, boolean _effect) {
		int gap, textWidth, boxWidth, boxX, textX, y, rowY, color, shadow, arrowY;

		gap = Math.max(0, (contentHeight - (images[7].getHeight() + 6 * lineHeight)) / 5);
		textWidth = 0;
		boxWidth = screenWidth2 / 2;
		for (int i = 0; i < 5; i++) {
			textWidth = Math.max(textWidth, 8 + fonts2[1].stringWidth(texts[buttonIds[i + (page * 5)][0]]));
			boxWidth = Math.max(boxWidth, textWidth);
		}
		boxWidth = Math.min(boxWidth, screenWidth2 - 12);
		boxX = (screenWidth2 - boxWidth) / 2;
		textX = boxX + (boxWidth - textWidth) / 2;
		y = gap + gap;
		g.setClip(0, 0, screenWidth2, screenHeight);

		drawTitleBar(g, texts[menuItems[16][0][2]] + "(" + (page + 1) + "/2)", computeScrollOffset(_gr, 0), y);

		y += images[7].getHeight() + gap;

		setFont(g, fontHeights[1]);
		for (int i = 0; i < 6; i++) {
			rowY = y + i * lineHeight;
			if (i == cursorY[16]) {
				color = 0xffffff;
				shadow = 0;
				drawWaveCached(g, boxX + 4, rowY, boxWidth - 8, fontHeights[1], true);
			} else {
				color = 8421504; // 0x808080
				shadow = 2105376; // 0x202020
				drawWaveCached(g, boxX + 4, rowY, boxWidth - 8, fontHeights[1], false);
			}
			if (i == 5)
				drawCenteredString(g, texts[0x12], computeScrollOffset(_gr, 50), rowY, 1, color, shadow, -1);
			else if ((saveBuffer[0x63] < i + (page * 5)) && i + (page * 5) >= 3) {
				drawCenteredString(g, "---", computeScrollOffset(_gr, 50), rowY, 1, color, shadow, -1);
			} else {

				drawShadowedString(g, texts[buttonIds[i + (page * 5)][0]], textX
						+ images[17].getWidth() + 2, rowY, 1, color, shadow, -1);
				if (i + (page * 5) < 3)
					switch ((saveBuffer[197] >> (i << 1)) & 3) {
						case 1:
							g.drawImage(images[19], textX, rowY, 20);
							break;
						case 2:
							g.drawImage(images[18], textX, rowY, 20);
							break;
						case 3:
							g.drawImage(images[17], textX, rowY, 20);
							break;
					}
				else if (saveBuffer[99] == (i + (page * 5)))
					switch ((saveBuffer[197] >> 6) & 3) {
						case 1:
							g.drawImage(images[19], textX, rowY, 20);
							break;
						case 2:
							g.drawImage(images[18], textX, rowY, 20);
							break;
						case 3:
							g.drawImage(images[17], textX, rowY, 20);
							break;
					}
				else if (saveBuffer[99] > (i + (page * 5)))
					g.drawImage(images[17], textX, rowY, 20);
			}
		}

		if (cursorY[16] == 5)
			drawScrollingText(g, _gr, texts[0x34], contentHeight);
		else if ((saveBuffer[99] < cursorY[16] + (page * 5)) && cursorY[16] + (page * 5) >= 3)
			drawScrollingText(g, _gr, texts[0x11e], contentHeight);
		else
			drawScrollingText(g, _gr, texts[buttonIds[cursorY[16] + (page * 5)][1]], contentHeight);

		drawPanel2(g, 1, 0, 130 + computeScrollOffset(_gr, 0), 55);
		arrowY = y + 3 * lineHeight - 6;
		if (page == 0) {
			g.setClip(screenWidth2 - 6, arrowY, 6, 12);
			g.drawImage(images[15], screenWidth2 - 12, arrowY, 20);
		} else {
			g.setClip(0, arrowY, 6, 12);
			g.drawImage(images[15], 0, arrowY, 20);
		}

		g.setClip(0, 0, screenWidth2, screenHeight);

		if (_effect && countD == 1) {
			int lineH, panelH, panelY, item, valueWidth, gapWidth, labelWidth, panelW, panelX, labelX, top,
					yesWidth, spacing;
			String firstStat, secondStat, thirdStat, title, count, kind;

			lineH = textRenderer.getHeight();
			panelH = lineH * 7 + lineH / 2 + fonts2[0].getHeight();
			panelY = (screenHeight - panelH) / 2;
			item = cursorY[16] + (page * 5);
			firstStat = texts[134] + " " + texts[367] + shopTable[item][2];
			secondStat = texts[135] + " " + texts[367] + shopTable[item][3];
			thirdStat = texts[136] + " " + texts[367] + shopTable[item][4];
			valueWidth = Math.max(Math.max(Math.max(0, textRenderer.getStringWidth(firstStat)),
					textRenderer.getStringWidth(secondStat)), textRenderer.getStringWidth(thirdStat));
			gapWidth = textRenderer.getStringWidth("  ");
			labelWidth = textRenderer.getStringWidth(texts[114]);
			panelW = Math.max(screenWidth2 - 24, (screenWidth2 - (labelWidth + gapWidth + valueWidth)) / 2);
			panelX = (screenWidth2 - panelW) / 2;
			labelX = (screenWidth2 - (labelWidth + gapWidth + valueWidth)) / 2;
			drawPanel(g, panelX, panelY, panelW, panelH);
			top = panelY + lineH / 4;
			title = texts[buttonIds[item][0]].toUpperCase();
			textRenderer.drawString(g, title, (screenWidth2 - textRenderer.getStringWidth(title)) / 2, top);
			count = "" + shopTable[item][0] + " " + texts[347];
			textRenderer.drawString(g, count, (screenWidth2 - textRenderer.getStringWidth(count)) / 2, top + lineH);
			textRenderer.drawString(g, texts[114], labelX, top + lineH * 2);
			textRenderer.drawString(g, firstStat, screenWidth2 - labelX - valueWidth, top + lineH * 2);
			textRenderer.drawString(g, secondStat, screenWidth2 - labelX - valueWidth, top + lineH * 3);
			textRenderer.drawString(g, thirdStat, screenWidth2 - labelX - valueWidth, top + lineH * 4);
			kind = texts[iconIds[shopTable[item][1]]];
			textRenderer.drawString(g, kind, (screenWidth2 - textRenderer.getStringWidth(kind)) / 2, top + lineH * 5);
			textRenderer.drawString(g, texts[133], (screenWidth2 - textRenderer.getStringWidth(texts[133])) / 2,
					top + lineH * 6);
			yesWidth = fonts2[0].stringWidth(texts[0x30]);
			spacing = (panelW - (yesWidth + fonts2[0].stringWidth(texts[0x31]))) / 7;
			for (int k = 0; k < 2; k++) {
				if (k == choiceIndex) {
					color = 0xff00;
					shadow = 16777215;
				} else {
					color = 0xffffff;
					shadow = -1;
				}
				if (k == 0)
					drawShadowedString(g, texts[0x30], panelX + spacing * 3, top + lineH * 7, 0, color, shadow, -1);
				else
					drawShadowedString(g, texts[0x31], panelX + spacing * 4 + yesWidth, top + lineH * 7, 0, color,
							shadow, -1);
			}
		}
	}

	public final void handleTeamSelectInput(int _gr, int _param, boolean _effect, boolean _immediate) {

		showTeamMessage(5, 0);
		if (_immediate)
			countD = 0;
		if (_effect) {
			if (countD == 1) {
				if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0
						&& choiceIndex != 0)
					choiceIndex = 0;
				if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0
						&& choiceIndex != 1)
					choiceIndex = 1;
				if (((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0)
						|| ((keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0)) {
					countD = 0;
					if (choiceIndex == 0) {
						currentSet = cursorY[16] + (page * 5);
						extraRounds = 0;
						setState(13);
						confirmFlag = 4;

						courtIndex = 1;

						releaseModels();
						loadCourtResources(shopTable[currentSet][1]);
						while (processLoadQueue(finishPoint, finishPoint) != 0);
						assignModels();
						System.gc();

						pickOpponent();
					}
				}
				if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
					countD = 0;
					return;
				}
			} else {
				if ((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0) {
					if (cursorY[16] > 0)
						cursorY[16]--;
					else
						cursorY[16] = 5;
				}
				if ((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0) {
					if (cursorY[16] < 5)
						cursorY[16]++;
					else
						cursorY[16] = 0;
				}

				if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0) {
					if (page > 0)
						page--;
				}
				if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0) {
					if (page < 1)
						page++;
				}
				if (((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0)
						|| ((keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0)) {
					if (cursorY[16] == 5) {
						nextScreen = layerTable[16][0][0];
						nextState = 1;
					} else if ((saveBuffer[99] >= page * 5 + cursorY[16]) || (page * 5 + cursorY[16]) < 3) {
						countD = 1;
						choiceIndex = 0;
					}
				}
				if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
					nextScreen = layerTable[16][0][0];
					nextState = 1;
				}
			}
		}
	}

	public static final void startMatch(int slot) {
		byte px, py, cw, ch, ps, it;
		int v1;

		if (slot == 0) {
			px = saveBuffer[91];
			py = saveBuffer[92];
		} else {
			v1 = bonusTable[slot][0];
			px = tileTable[v1][7];
			py = tileTable[v1][8];
		}
		cw = saveBuffer[93];
		ch = saveBuffer[94];
		ps = saveBuffer[95];
		it = saveBuffer[96];
		prepareCourt(0);
		enterCourt(0, px, py, cw, ch, ps, it);
		while (processLoadQueue(0, 5) != 0);
		releaseCourt(0);
		players[0].setAnimation(1, 0);
		players[0].updateModel();
	}

	public static final void chooseSlot(int mode) {
		byte saved;

		if (mode == 1) {
			startMatch(saveBuffer[97]);
			return;
		}
		if ((cursorColumn != 5)
				&& (saveBuffer[ownedOffsets[cursorGroup] + (((cursorH * 5) + cursorColumn) >> 3)]
				& (1 << (((cursorH * 5) + cursorColumn) & 7))) != 0) {
			if (cursorGroup == 5)
				return;
			else if (cursorGroup == 4) {
				if (mode == 0)
					startMatch(cursorColumn);
				else
					startMatch(saveBuffer[97]);
			} else {
				// preview the highlighted item, then restore the saved choice
				saved = saveBuffer[93 + cursorGroup];
				saveBuffer[93 + cursorGroup] = (byte) ((cursorH * 5) + cursorColumn);
				startMatch(saveBuffer[97]);
				saveBuffer[93 + cursorGroup] = saved;
			}
		}
	}

	public static final void chooseGroupSlot(int mode) {
		byte saved;

		if (mode == 1) {
			startMatch(saveBuffer[97]);
			return;
		}
		if (chainC != 5) {
			if (chainA == 4)
				return;
			else if (saveBuffer[99] >= spawnTable[chainA][(chainB * 5) + cursorY[17]][1]) {
				if ((saveBuffer[ownedOffsets[chainA] + ((((chainB * 5) + cursorY[17]) >> 3))]
						& (1 << ((((chainB * 5) + cursorY[17]) & 7)))) == 0) {
					saved = saveBuffer[93 + chainA];
					saveBuffer[93 + chainA] = (byte) ((chainB * 5) + cursorY[17]);
					startMatch(saveBuffer[97]);
					saveBuffer[93 + chainA] = saved;
				}
			}
		}
	}

	public final void drawRotatingModel(Graphics g, int _gr, int _param, boolean _effect) {
		g.setClip(0, 0, screenWidth2, screenHeight);
		try {
			rotateX.rotationX(angleX);
			rotateY.rotationY(angleY);
			angleY += 100;
			modelMatrix.multiply(rotateX, rotateY);

			modelMatrix.m03 = 400 + computeScrollOffset(_gr, 0) * 5;
			modelMatrix.m13 = 350;
			modelMatrix.m23 = 3500;

			if (countD != 0) {
				angleY = 2048;
				if (cursorGroup == 2) {
					modelMatrix.m03 = 100 + computeScrollOffset(_gr, 0) * 5;
					modelMatrix.m13 = 350;
					modelMatrix.m23 = 1500;
				}
				if (cursorGroup == 3) {
					modelMatrix.m03 = 100 + computeScrollOffset(_gr, 0) * 5;
					modelMatrix.m13 = 50;
					modelMatrix.m23 = 1500;
				}
			}
			Renderer3D.camera.reset();
			((AffineTrans) Renderer3D.camera).multiply(modelMatrix);
			Renderer3D.layout.setAffineTrans(Renderer3D.camera);
			Renderer3D.layout.setCenter(screenWidth2 / 2, screenHeight * 2 / 3);

			if (isPlaying) {
				players[0].updateModel();
				players[0].applyPose(players[0].pose);
			}

			GameView.graphics3D.bind(g);
			players[0].render(GameView.graphics3D);
			GameView.graphics3D.flush();
		} catch (Throwable _t) {}
		GameView.graphics3D.release(g);
	}

	public final void drawSlotLabel(Graphics g, int _gr, int _param, boolean _effect) {
		byte entry;

		g.setClip(0, 0, screenWidth2, screenHeight);
		if (countD == 0) {
			drawScrollingText(g, _gr, texts[menuItems[18][cursorY[18]][1]], contentHeight);
		} else if (cursorGroup < 4 && cursorColumn != 5) {
			if (((saveBuffer[ownedOffsets[cursorGroup] + (((cursorH * 5) + cursorColumn) >> 3)]
					& (1 << (((cursorH * 5) + cursorColumn) & 7))) != 0))
				drawScrollingText(g, _gr, texts[spriteFrames[cursorGroup][cursorColumn + (cursorH * 5)][1]],
						contentHeight);
			else
				drawScrollingText(g, _gr, texts[0x11e], contentHeight);
		} else if (cursorGroup == 4 && cursorColumn != 5) {
			if (cursorColumn == 0)
				drawScrollingText(g, _gr, texts[0x89], contentHeight);
			else if (((saveBuffer[ownedOffsets[cursorGroup] + (((cursorH * 5) + cursorColumn) >> 3)]
					& (1 << (((cursorH * 5) + cursorColumn) & 7))) != 0)) {
				entry = bonusTable[cursorColumn + (cursorH * 5)][0];
				drawScrollingText(g, _gr, texts[spriteIndexTable[entry][1]], contentHeight);
			} else
				drawScrollingText(g, _gr, texts[0x11e], contentHeight);
		} else {
			drawScrollingText(g, _gr, "", contentHeight);
		}
	}

}
