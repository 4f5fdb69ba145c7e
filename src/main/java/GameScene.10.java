import com.mascotcapsule.micro3d.v3.AffineTrans;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {

	public static BitmapFont titleText = new BitmapFont();

	public static BitmapFont bodyText = new BitmapFont();

	public static BitmapFont textRenderer = new BitmapFont();

	public static Font[] fonts2 = new Font[4];

	public static int[] fontHeights = new int[4];

	public static final short animationIds[] = { 280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283 };

	public static final int keyMasks[] = { 8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824 };

	public static final String soundFileNames[] = { "bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3", "PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3" };

	public static final byte soundTypes[] = { 0, 0, 0, 2, 2, 2, 2 };

	public static int pageIndex;
	public static int cursorIndex;
	public static int screenWidth2;
	public static int screenHeight;

	public static int keysHeld = 0;
	public static int keysPressed = 0;
	public static int keysReleased = 0;

	public static int aimX = 1;

	public static byte[] saveBuffer = new byte[256];

	public static int finishPoint = 0;

	public static Image[] images = new Image[22];

	public static Image[] animImages = new Image[20];
	public static String currentTitle = new String();
	public static String currentDescription = new String();
	public static int contentHeight = 0;
	public static Player2 players[] = new Player2[4];
	public static int courtIndex = 0;
	public static int prevTarget = 0;
	public static byte keyState[] = new byte[5];
	public static byte bonusFlags[] = new byte[8];
	public static String selectedName;
	public static boolean animating = true;

	public static int categoryCounts[] = { 50, 10, 10, 10, 5, 50 };

	public static int ownedOffsets[] = { 104, 114, 119, 124, 129, 134 };

	public static byte bonusTable[][] = { { 0, 0 }, { 5, 0 }, { 15, 0 }, { 8, 0 }, { 18, 0 } };

	public static AffineTrans rotateX;

	public static AffineTrans rotateY;

	public static AffineTrans modelMatrix;

	public static int angleX;

	public static int angleY;

	public static int chainA;

	public static int chainB;

	public static int chainC;

	public static boolean flagC;

	public static int cursorX[];

	public static int cursorY[];

	public static int hitsC[];

	public static int countD;

	public static byte byteTable[];

	public static int nextScreen;

	public static int nextState;

	public static int layerTable[][][];

	public static short menuItems[][][];

	public final void drawStageList(Graphics g, int i, int j, boolean flag) {
		g.setClip(0, 0, screenWidth2, screenHeight);
		drawTitleBar(g, GameView.texts[menuItems[17][0][2]], computeScrollOffset(i, 5), 12);
		setFont(g, 0);
		int k = fontHeights[0] + 4;
		int l = 45;
		int i1 = (contentHeight - l) / k;
		if (i1 >= 6) i1 = 6;
		int j1 = 0;
		if (cursorY[17] >= i1) j1 = (cursorY[17] - i1) + 1;
		int k1 = j1 + i1;
		if (j1 != 0) {
			// up arrow: more entries above
			g.setColor(0xff0000);
			g.fillRect(screenWidth2 / 2 - 1, l++, 2, 1);
			g.fillRect(screenWidth2 / 2 - 2, l++, 4, 1);
			g.fillRect(screenWidth2 / 2 - 3, l++, 6, 1);
			g.fillRect(screenWidth2 / 2 - 4, l++, 8, 1);
			l += 4;
		}
		int l1 = l;
		initWaveTables(g, k);
		for (int j2 = j1; j2 < k1; j2++) {
			drawWaveCached(g, 45, l1, screenWidth2 - 90, fontHeights[0], j2 == cursorY[17]);
			int l2;
			int i3;
			if (j2 == cursorY[17]) {
				l2 = 0xffffff;
				i3 = 0;
				int k3 = 0;
			} else {
				l2 = 0x808080;
				i3 = 0x202020;
			}
			drawCenteredString(g, GameView.texts[menuItems[17][j2][0]], computeScrollOffset(i, 50), l1, 0, l2, i3, -1);
			l1 += k;
		}
		if (k1 != 6) {
			// down arrow: more entries below
			g.setColor(0xff0000);
			g.fillRect(screenWidth2 / 2 - 4, l1++, 8, 1);
			g.fillRect(screenWidth2 / 2 - 3, l1++, 6, 1);
			g.fillRect(screenWidth2 / 2 - 2, l1++, 4, 1);
			g.fillRect(screenWidth2 / 2 - 1, l1, 2, 1);
		}
		drawScrollingText(g, i, GameView.texts[menuItems[17][cursorY[17]][1]], contentHeight);
	}

	public final void drawPanel(Graphics g, int i, int j, boolean flag) {
		switch (countD) {
		case 1:
			drawStageMenu(g, i, j, flag);
			break;

		case 2:
			drawStageMenuWithBox(g, i, j, flag);
			break;

		case 3:
			drawItemMenu(g, i, j, flag);
			break;
		}
	}

	public final void drawModelView(Graphics g, int i, int j, boolean flag) {
		g.setClip(0, 0, screenWidth2, screenHeight);
		try {
			rotateX.rotationX(angleX);
			rotateY.rotationY(angleY);
			angleY += 100;
			modelMatrix.multiply(rotateX, rotateY);
			modelMatrix.m03 = 400 + computeScrollOffset(i, 0) * 5;
			modelMatrix.m13 = 250;
			modelMatrix.m23 = 3500;
			angleY = 2048;
			if (chainA == 2) {
				modelMatrix.m03 = 100 + computeScrollOffset(i, 0) * 5;
				modelMatrix.m13 = 350;
				modelMatrix.m23 = 1500;
			}
			if (chainA == 3) {
				modelMatrix.m03 = 100 + computeScrollOffset(i, 0) * 5;
				modelMatrix.m13 = 50;
				modelMatrix.m23 = 1500;
			}
			Scene3D.camera.reset();
			((AffineTrans) (Scene3D.camera)).multiply(modelMatrix);
			Scene3D.layout.setAffineTrans(Scene3D.camera);
			if (animating) {
				players[0].reset();
				players[0].load(players[0].data);
			}
			GameView.graphics3D.bind(g);
			players[0].draw(GameView.graphics3D);
			GameView.graphics3D.flush();
		} catch (Throwable throwable) {
		}
		GameView.graphics3D.release(g);
	}

	public final void drawSelectedInfo(Graphics g, int i, int j, boolean flag) {
		if (cursorY[17] == 5) {
			drawScrollingText(g, i, GameView.texts[144], contentHeight);
			return;
		}
		if (chainA == 4) {
			if (cursorY[17] == 0) {
				drawScrollingText(g, i, "", contentHeight);
				return;
			}
			drawScrollingText(g, i, GameView.texts[spriteIndexTable[bonusTable[cursorY[17] + chainB * 5][0]][1]], contentHeight);
			return;
		}
		if (saveBuffer[99] >= spawnTable[chainA][chainB * 5 + cursorY[17]][1]) {
			drawScrollingText(g, i, GameView.texts[spriteFrames[chainA][0][1]], contentHeight);
			return;
		} else {
			drawScrollingText(g, i, GameView.texts[286], contentHeight);
			return;
		}
	}

	public final void drawStageItems(Graphics g, int i, int j, boolean flag) {
		g.setClip(0, 0, screenWidth2, screenHeight);
		drawTitleBar(g, (new StringBuffer()).append(GameView.texts[menuItems[17][chainA][0]]).append("(").append((chainB + 1) * 5).append("/").append(categoryCounts[chainA]).append(")").toString(), computeScrollOffset(i, 5), 9);
		setFont(g, 0);
		int k = fontHeights[0] + 4;
		int l = 33;
		int i1 = ((contentHeight - l) - 50) / k;
		if (i1 >= 6) i1 = 6;
		int j1 = 0;
		if (cursorY[17] >= i1) j1 = (cursorY[17] - i1) + 1;
		int k1 = j1 + i1;
		int l1 = 0;
		if (j1 != 0) {
			g.setColor(0xff0000);
			g.fillRect(59, l++, 2, 1);
			g.fillRect(58, l++, 4, 1);
			g.fillRect(57, l++, 6, 1);
			g.fillRect(56, l++, 8, 1);
			l += 4;
		}
		int i2 = l;
		initWaveTables(g, k);
		int j2 = screenWidth2 / 2;
		int k2 = fontHeights[0];
		int l2 = 0;
		int i3 = screenWidth2 / 12;
		for (int k3 = j1; k3 < k1; k3++) {
			drawWaveCached(g, i3, i2, j2, k2, k3 == cursorY[17]);
			int l3;
			int i4;
			if (k3 == cursorY[17]) {
				l3 = 0xffffff;
				i4 = 0;
				int k4 = 0;
			} else {
				l3 = 0x808080;
				i4 = 0x202020;
			}
			l2 = 0;
			if (k3 == 5) {
				String s = GameView.texts[18];
				drawShadowedString(g, s, i3 + (j2 - fonts2[0].stringWidth(s)) / 2, i2, l2, l3, i4, -1);
			} else if (saveBuffer[99] >= spawnTable[chainA][chainB * 5 + k3][1]) {
				// one bit per entry marks it as already bought
				if ((saveBuffer[ownedOffsets[chainA] + ((chainB * 5 + k3) >> 3)] & 1 << (chainB * 5 + k3 & 7)) != 0) {
					if (chainA == 4) {
						String s1 = GameView.texts[140];
						drawShadowedString(g, s1, i3 + (j2 - fonts2[0].stringWidth(s1)) / 2, i2, l2, l3, i4, -1);
					} else {
						String s2 = GameView.texts[141];
						drawShadowedString(g, s2, i3 + (j2 - fonts2[0].stringWidth(s2)) / 2, i2, l2, l3, i4, -1);
					}
				} else {
					String s3 = (new StringBuffer()).append(GameView.texts[spriteFrames[chainA][chainB * 5 + k3][0]]).append(" ").append(GameView.texts[367]).append(spawnTable[chainA][chainB * 5 + k3][0]).toString();
					textRenderer.drawText(g, s3, i3 + (j2 - textRenderer.getStringWidth(s3)) / 2, i2 + (k2 - textRenderer.getHeight()) / 2);
				}
			} else {
				String s4 = "---";
				drawShadowedString(g, s4, i3 + (j2 - fonts2[0].stringWidth(s4)) / 2, i2, l2, l3, i4, -1);
			}
			i2 += k;
		}

		if (k1 != 6) {
			g.setColor(0xff0000);
			g.fillRect(56, i2++, 8, 1);
			g.fillRect(57, i2++, 6, 1);
			g.fillRect(58, i2++, 4, 1);
			g.fillRect(59, i2++, 2, 1);
		}
		int l4 = l + (((i2 - l) - (k - k2)) - 12) / 2;
		if (chainB < categoryCounts[chainA] / 5 - 1) {
			g.setClip(118, l4, 6, 12);
			g.drawImage(images[15], 112, l4, 20);
			g.setClip(0, 0, screenWidth2, screenHeight);
		}
		if (chainB > 0) {
			g.setClip(0, l4, 6, 12);
			g.drawImage(images[15], 0, l4, 20);
			g.setClip(0, 0, screenWidth2, screenHeight);
		}
		if (cursorY[17] != 5 && saveBuffer[99] >= spawnTable[chainA][chainB * 5 + cursorY[17]][1]) drawPanel2(g, l1, 2, 8, contentHeight - 45);
	}

	public final void drawStageMenu(Graphics g, int i, int j, boolean flag) {
		drawModelView(g, i, j, flag);
		drawStageItems(g, i, j, flag);
		drawSelectedInfo(g, i, j, flag);
	}

	public final void drawStageMenuWithBox(Graphics g, int i, int j, boolean flag) {
		drawModelView(g, i, j, flag);
		drawStageItems(g, i, j, flag);
		drawDialog(g, (screenWidth2 - 96) / 2, 96, 100, 64, GameView.texts[142], chainC);
		drawSelectedInfo(g, i, j, flag);
	}

	public final void drawItemMenu(Graphics g, int i, int j, boolean flag) {
		drawModelView(g, i, j, flag);
		drawStageItems(g, i, j, flag);
		int k = fontHeights[0] / 4;
		int l = 24 - k;
		int i1 = screenWidth2 - 48;
		int j1 = countLines(0, GameView.texts[143], i1);
		int k1 = (j1 * fontHeights[0] + k * 2);
		int l1 = (screenHeight - k1) / 2;
		drawBox(g, l, l1, i1, k1);
		drawOutlinedString(g, GameView.texts[143], l + k, l1 + k, i1, 0, 0xffffff, 0, 0);
		drawSelectedInfo(g, i, j, flag);
	}

	public final void updateMenu(int i, int j, boolean flag, boolean flag1) {
		if (flag1) {
			countD = 0;
			chooseGroupSlot(1);
			players[0].setAnimation(1, 0);
			players[0].reset();
			players[0].load(players[0].data);
		}
		if (countD == 0)
			updateSelectStage(i, j, flag, flag1);
		else
			updateStageDispatch(i, j, flag, flag1);
	}

	public final void updateSelectStage(int i, int j, boolean flag, boolean flag1) {
		showTeamMessage(5, 0);
		byte byte0 = byteTable[j];
		if (flag && countD == 0) {
			chainA = activateMenu(byte0);
			if (chainA != -1 && chainA != 5) {
				countD = 1;
				chainB = 0;
				cursorY[17] = 0;
				chooseGroupSlot(0);
			}
		}
	}

	public final void updateStageDispatch(int i, int j, boolean flag, boolean flag1) {
		switch (countD) {
		case 1:
			updateStageItem(i, j, flag, flag1);
			break;

		case 2:
			updateStageAction(i, j, flag, flag1);
			break;

		case 3:
			updateStageBack(i, j, flag, flag1);
			break;
		}
	}

	public final void updateStageItem(int i, int j, boolean flag, boolean flag1) {
		showTeamMessage(5, 0);
		int k = 0;
		if (flag) {
			if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0 || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0)
				if (cursorY[17] == 5) {
					countD = 0;
					cursorY[17] = chainA;
					chooseGroupSlot(1);
				} else if ((saveBuffer[ownedOffsets[chainA] + ((chainB * 5 + cursorY[17]) >> 3)] & 1 << (chainB * 5 + cursorY[17] & 7)) == 0) {
					int l;
					if ((l = readInt(saveBuffer, 100)) >= spawnTable[chainA][chainB * 5 + cursorY[17]][0]) {
						chainC = 0;
						countD = 2;
					} else {
						countD = 3;
					}
				}
			if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
				countD = 0;
				cursorY[17] = chainA;
				chooseGroupSlot(1);
			}
			if ((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0)
				if (cursorY[17] > 0) {
					cursorY[17]--;
					chooseGroupSlot(0);
				} else {
					cursorY[17] = 5;
				}
			if ((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0)
				if (cursorY[17] < 5) {
					cursorY[17]++;
					if (cursorY[17] != 5) chooseGroupSlot(0);
				} else {
					cursorY[17] = 0;
					chooseGroupSlot(0);
				}
			if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0 && chainB > 0) {
				chainB--;
				if (cursorY[17] != 5) chooseGroupSlot(0);
			}
			if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0 && chainB < categoryCounts[chainA] / 5 - 1) {
				chainB++;
				if (cursorY[17] != 5) chooseGroupSlot(0);
			}
		}
	}

	public final void updateStageAction(int i, int j, boolean flag, boolean flag1) {
		showTeamMessage(5, 0);
		int k = 0;
		if (flag) {
			if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0 || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0) {
				countD = 1;
				if (chainC == 0) {
					// mark as bought and pay the price
					saveBuffer[ownedOffsets[chainA] + ((chainB * 5 + cursorY[17]) >> 3)] |= 1 << (chainB * 5 + cursorY[17] & 7);
					writeInt(readInt(saveBuffer, 100) - spawnTable[chainA][chainB * 5 + cursorY[17]][0], saveBuffer, 100);
					saveEvents();
				}
			}
			if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) countD = 1;
			if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0 && chainC != 0) chainC = 0;
			if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0 && chainC != 1) chainC = 1;
		}
	}

	public final void updateStageBack(int i, int j, boolean flag, boolean flag1) {
		showTeamMessage(5, 0);
		int k = 0;
		if (flag)
			if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0 || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0 || (keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) countD = 1;
	}

	public final void drawUpgradeScreen(Graphics g, int i, boolean flag) {
		int j = animImages[0].getHeight() + 4;
		int k = animImages[0].getWidth() + 4;
		int l = (screenWidth2 - k * 5) / 2;
		int i1 = screenWidth2 / 60;
		int j1 = textRenderer.getHeight() + textRenderer.getHeight() / 4;
		int k1 = j1 * 3 + i1 * 2 + j1;
		int l1 = (contentHeight - (images[7].getHeight() + j * 2 + k1)) / 7;
		int i2 = 3 + l1 * 2;
		int j2 = cursorY[6] * 5 + cursorX[6] + hitsC[6] * 10;
		g.setClip(0, 0, screenWidth2, screenHeight);
		g.setColor(0xffffff);
		drawTitleBar(g, GameView.texts[50], computeScrollOffset(i, 50), i2);
		i2 += images[7].getHeight() + l1;
		g.setColor(0xff0000);
		g.fillRect(l + cursorX[6] * k + computeScrollOffset(i, 0), i2 + cursorY[6] * j, k, j);
		int k2 = (i2 + j) - 6;
		g.setClip(0, k2, 6, 12);
		g.drawImage(images[15], 0, k2, 20);
		g.setClip(screenWidth2 - 6, k2, 6, 12);
		g.drawImage(images[15], screenWidth2 - 12, k2, 20);
		g.setClip(0, 0, screenWidth2, screenHeight);
		for (int l2 = 0; l2 < 2; l2++) {
			for (int i3 = 0; i3 < 5; i3++) {
				int j3 = i3 * k + l + computeScrollOffset(i, 0);
				int k3 = l2 * j + i2;
				int l3;
				if (hitsC[6] * 10 + i3 + l2 * 5 < 20) g.drawImage(animImages[l2 * 5 + i3], j3 + 2, k3 + 2, 20);
			}

		}

		i2 += j * 2 + l1;
		if (flag) {
			int i4 = screenWidth2 / 30;
			int l4 = i2;
			int i5 = screenWidth2 - i4 * 2;
			drawPanel2(g, 3, j2, i4, l4);
			String[] ranks = { "F", "E", "D", "C", "B", "A", "S" };
			String s2 = (new StringBuffer()).append(GameView.texts[spriteIndexTable[j2][0]]).append("  :  ").append(GameView.texts[113]).append(" ").append(ranks[tileTable[j2][5]]).toString();
			int k5 = textRenderer.getStringWidth(s2);
			textRenderer.drawText(g, s2, (i5 - k5) / 2 + computeScrollOffset(i, 50), l4 + 2);
		}
		int j4 = contentHeight;
		drawScrollingText(g, i, GameView.texts[spriteIndexTable[j2][1]], j4);
		if (countD == 1) {
			String s = GameView.texts[145];
			int j5 = 0;
			int k4 = 0;
			drawDialog(g, (screenWidth2 - 100) / 2, (screenHeight - 60) / 2, 100, 60, s, cursorX[14]);
		}
	}

	public final void updateUpgradeScreen(int i, boolean flag, boolean flag1) {
		showTeamMessage(5, 0);
		if (flag1) {
			countD = 0;
			cursorX[14] = 0;
			flagC = true;
		}
		if (flagC) {
			for (int j = 0; j < 10; j++) {
				animImages[j] = null;
				enqueueLoad(11, j, "icon.dat", j + hitsC[6] * 10, -1, 1);
			}

			while (processLoadQueue(finishPoint, finishPoint) != 0)
				;
			flagC = false;
		}
		if (countD == 1) {
			updateCursorConfirm();
			return;
		}
		if (flag) updatePageInput();
	}

	public static final void updateCursorConfirm() {
		if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0) {
			cursorX[14]--;
			if (cursorX[14] < 0) cursorX[14] = 0;
		}
		if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0) {
			cursorX[14]++;
			if (cursorX[14] > 1) cursorX[14] = 1;
		}
		if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0 || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0)
			if (cursorX[14] == 0) {
				setState(12);
				releaseModels();
				loadCourtResources(randomInt(4));
				while (processLoadQueue(finishPoint, finishPoint) != 0)
					;
				assignModels();
				courtIndex = 0;
				prevTarget = cursorY[6] * 5 + cursorX[6] + hitsC[6] * 10;
				prevTarget %= 20;
				saveBuffer[17] = (byte) prevTarget;
				selectedName = GameView.texts[spriteIndexTable[prevTarget][0]];
				keyState[0] = tileTable[prevTarget][0];
				keyState[1] = tileTable[prevTarget][1];
				keyState[2] = tileTable[prevTarget][2];
				keyState[3] = tileTable[prevTarget][3];
				keyState[4] = tileTable[prevTarget][4];
				bonusFlags[0] = tileTable[prevTarget][6];
				bonusFlags[1] = tileTable[prevTarget][7];
				bonusFlags[2] = tileTable[prevTarget][8];
				bonusFlags[3] = tileTable[prevTarget][9];
				bonusFlags[4] = tileTable[prevTarget][10];
				bonusFlags[5] = tileTable[prevTarget][11];
				bonusFlags[6] = tileTable[prevTarget][12];
			} else {
				countD--;
			}
		if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) countD--;
	}

	public static final void updatePageInput() {
		int i = 0;
		int j = 0;
		if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0) cursorX[6]--;
		if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0) cursorX[6]++;
		if ((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0) cursorY[6] = 0;
		if ((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0) cursorY[6] = 1;
		if (cursorX[6] > 4) {
			hitsC[6]++;
			cursorX[6] = 0;
			flagC = true;
		}
		if (cursorX[6] < 0) {
			hitsC[6]--;
			cursorX[6] = 4;
			flagC = true;
		}
		if (hitsC[6] < 0) hitsC[6] = 1;
		if (hitsC[6] >= 2) hitsC[6] = 0;
		if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
			nextScreen = layerTable[6][0][0];
			nextState = 1;
			return;
		}
		if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0 || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0) {
			cursorX[14] = 1;
			countD++;
		}
	}

}
