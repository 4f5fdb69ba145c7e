import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
    public static BitmapFont sfSprites = new BitmapFont();
    public static BitmapFont titleText = new BitmapFont();
    public static BitmapFont bodyText = new BitmapFont();
    public static Font[] fonts2 = new Font[4];
    public static int[] fontHeights = new int[4];
    public static final int[] keyMasks = {8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432,
            67108864, 134217728, 268435456, 536870912, 1073741824};
    public static final String[] soundFiles = {"bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3",
            "PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3"};
    public static int displayState;
    public static int screenWidth;
    public static int screenHeight;
    public static int optionX = 1;
    public static int optionY = 1;
    public static int optionZ = 1;
    public static int frameCount = 0;
    public static ModelTransform[] transforms = new ModelTransform[10];
    public static Vector3D[] tempVectors = new Vector3D[10];
    public static int[][] layoutParams = {{40, 40, 0, 180, 0, 195, 15, 0}, {20, 20, 0, 180, 0, 195, 15, 0},
            {20, 20, 0, 160, 0, 175, 15, 0}, {100, 100, 0, 160, 0, 175, 15, 0}};
    public static Texture[] textures = new Texture[6];
    public static Image[] images = new Image[22];
    public static int perspectiveNear = 400;
    public static int lastState = 0;
    public static int subState;
    public static int sceneState = 0;
    public static int meterMode = 0;
    public static int stateParam;
    public static Player[] players = new Player[4];
    public static Scene3D baseModel = new Scene3D();
    public static Scene3D groundModel = new Scene3D();
    public static Scene3D netModel = new Scene3D();
    public static Scene3D decorModel = new Scene3D();
    public static Scene3D extraDecorModel = new Scene3D();
    public static boolean detailEnabled = true;
    public static boolean inPlayDrawn = false;
    public static int playMode;
    public static int serveSide;
    public static int[] scoreIndex;
    public static int[] prevScoreIndex;
    public static int[] setsWon;
    public static byte[][] setResults;
    public static int replaySide;
    public static int[][] replayFrames;
    public static int replayPos;
    public static int pointMessage;
    public static int endMessage;
    public static int cameraMode;
    public static int replayCamera;
    public static String[] scoreLabels;
    public static int[][] ballTrail;
    public static int trailTimer;
    public static short[] messageIds;
    public static Vector3D ballTarget;
    public static int courtSide;
    public static int ballState;
    public static int flightTime;
    public static int flightPhase;
    public static int flightFrame;
    public static int bounceCount;
    public static int flightSpin;
    public static Vector3D ballStart;
    public static Vector3D ballEnd;
    public static boolean ballLaunchFlag;
    public static Scene3D ball;
    public static int gameIndex;
    public static int matchFormat;
    public static int replayType;

    private static void drawScene(Graphics graphics) {
        graphics.setColor(10930910);
        if (sceneState != 2 && sceneState != 7 && sceneState != 1 && sceneState != 11) {
            Scene3D.layout.setPerspective(perspectiveNear, 30000, 284);
        } else {
            Scene3D.layout.setPerspective(400, 30000, 284);
        }
        if (subState != 3) {
            switch (sceneState) {
                case 1:
                    drawIntro3D(graphics);
                    break;
                case 7:
                    updateReplay();
                    drawReplay3D(graphics);
                    break;
                case 11:
                    drawMatch3D(graphics);
                    break;
                default:
                    drawMatch3D(graphics);
                    if (sceneState == 2) {
                        inPlayDrawn = true;
                    }
                    if (playMode < 2 && meterMode != 0 && sceneState == 2) {
                        // swing power gauge beside the near player
                        int gaugeX;
                        if (players[0].position.x > 0) {
                            gaugeX = (16 + (players[0].position.x - 600) * 130 / 400 >> 1) + (16 + (players[0].position.x - 600) * 130 / 400 >> 2);
                        } else {
                            gaugeX = (146 - (-600 - players[0].position.x) * 130 / 400 >> 1)
                                    + (146 - (-600 - players[0].position.x) * 130 / 400 >> 2);
                        }
                        int marginLeft = 0;
                        int marginTop = 0;
                        int marginExtra = 0;
                        int power = players[0].swingPower / 262144;
                        int peak = players[0].swingPowerMax / 262144 / 2;
                        if (power > peak) {
                            power = peak - (power - peak);
                        }
                        if (power < peak * 9 / 10) {
                            graphics.setColor(0);
                            graphics.fillRect(gaugeX, 120, 6, 30);
                            int barY = 148;
                            int barHeight;
                            if (power <= 4) {
                                barHeight = power * 10 / peak;
                            } else if (power <= 7) {
                                int lowPart;
                                barHeight = (lowPart = 40 / peak) + (power - 4) * 30 / peak;
                            } else {
                                int lowPart;
                                int midPart;
                                barHeight = (midPart = (lowPart = 40 / peak) + 90 / peak) + (power - 7) * 60 / peak;
                            }
                            for (int step = 0; step < barHeight; step += 2) {
                                graphics.setColor(0xff0000 | 255 - step * 6 << 8);
                                graphics.fillRect(gaugeX, barY, 6, 2);
                                barY -= 2;
                            }
                        } else {
                            // gauge flashes near full power
                            if ((power & 1) == 0) {
                                graphics.setColor(16711680);
                            } else {
                                graphics.setColor(16776960);
                            }
                            graphics.fillRect(gaugeX, 120, 6, 30);
                        }
                        graphics.setColor(16777215);
                        graphics.drawLine(gaugeX, 120, gaugeX + 6, 120);
                        graphics.drawLine(gaugeX, 120, gaugeX, 150);
                        graphics.drawLine(gaugeX, 150, gaugeX + 6, 150);
                        graphics.drawLine(gaugeX + 6, 120, gaugeX + 6, 150);
                    }
                    break;
            }
        }
        switch (sceneState) {
            case 1:
                {
                    Font font;
                    int height;
                    int padding = (height = (font = fonts2[1]).getHeight()) / 4;
                    int bandHeight = height * 2 + padding * 3;
                    graphics.setColor(255);
                    int bandY;
                    int top = bandY = bandHeight / 3;
                    graphics.fillRect(0, top, screenWidth, bandHeight);
                    graphics.setColor(11184810);
                    for (int line = 0; line < bandHeight; line += 2) {
                        graphics.fillRect(0, top + line, screenWidth, 1);
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, top, screenWidth, 1);
                    graphics.fillRect(0, top + bandHeight, screenWidth, 1);
                    int nameY = bandY + padding + height + padding;
                    if (subState != 2) {
                        int margin = (screenWidth - font.stringWidth(players[2].name) + font.stringWidth(players[0].name)) / 10;
                        String rightName = players[2].name;
                        int stringWidth = font.stringWidth(rightName);
                        drawOutlinedText(graphics, rightName, screenWidth - margin - stringWidth, nameY, 1, 0, 16777215, -1);
                        drawOutlinedText(graphics, players[0].name, margin, nameY, 1, 0, 16777215, -1);
                    }
                    int titleY = bandY + padding;
                    switch (subState) {
                        case 0:
                            {
                                String title = GameView.texts[50];
                                Font titleFont = fonts2[0];
                                drawBoxedText(graphics, title, (screenWidth - titleFont.stringWidth(title)) / 2, titleY, 1, 16711680, 16777215, 0);
                                break;
                            }
                        case 2:
                            {
                                String title = GameView.texts[12];
                                Font titleFont = fonts2[1];
                                drawBoxedText(graphics, title, (screenWidth - titleFont.stringWidth(title)) / 2, titleY, 1, 255, 16777215, 0);
                                break;
                            }
                        case 4:
                            {
                                String title;
                                if (gameIndex + 1 == matchFormats[matchFormat][0]) {
                                    title = GameView.texts[89];
                                } else if (gameIndex + 2 == matchFormats[matchFormat][0]) {
                                    title = GameView.texts[90];
                                } else {
                                    title = new StringBuffer().append(GameView.texts[0]).append(" ").append(1 + gameIndex).toString();
                                }
                                Font titleFont = fonts2[1];
                                drawBoxedText(graphics, title, (screenWidth - titleFont.stringWidth(title)) / 2, titleY, 1, 16711680, 16777215, 0);
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
            case 5:
                if (pointMessage >= 0) {
                    drawMessage(graphics, pointMessage);
                    return;
                }
                break;
            case 6:
                {
                    scoreLabels[4] = GameView.texts[88];
                    String separator = " - ";
                    int separatorWidth = sfSprites.textWidth(separator);
                    int centerX = screenWidth / 2 - separatorWidth / 2;
                    int rowY = screenHeight / 4;
                    sfSprites.drawString(graphics, separator, centerX, rowY);
                    for (int side = 0; side < 2; side++) {
                        int labelWidth = sfSprites.textWidth(scoreLabels[scoreIndex[side]]);
                        int labelX = side == 0 ? centerX - labelWidth : centerX + separatorWidth;
                        if (prevScoreIndex[side] != scoreIndex[side]) {
                            // scroll the old score out and the new one in
                            graphics.setClip(0, rowY, screenWidth, sfSprites.getHeight());
                            int scroll = frameCount * 9;
                            int remaining;
                            if ((remaining = Math.max(sfSprites.getHeight() - scroll, 0)) > 0) {
                                sfSprites.drawString(graphics, scoreLabels[prevScoreIndex[side]], labelX, rowY - scroll);
                            }
                            sfSprites.drawString(graphics, scoreLabels[scoreIndex[side]], labelX, rowY + remaining);
                        } else {
                            sfSprites.drawString(graphics, scoreLabels[scoreIndex[side]], labelX, rowY);
                        }
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        int nameX = side == 0 ? centerX - fonts2[2].stringWidth(players[side * 2].name) : centerX + separatorWidth;
                        drawOutlinedText(graphics, players[side * 2].name, nameX, rowY + sfSprites.getHeight() + 2, 2, 0, 16777215, 10312999);
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    return;
                }
            case 7:
                // blinking caption during the replay
                if (frameCount % 2 == 0) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    titleText.drawString(graphics, GameView.texts[messageIds[2]], 0, screenHeight / 24);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            case 8:
                if (endMessage >= 0) {
                    drawMessage(graphics, endMessage);
                    return;
                }
                break;
            case 9:
                drawSetScores(graphics);
                return;
            case 10:
                if (setsWon[0] > setsWon[1]) {
                    drawMessage(graphics, 5);
                    return;
                }
                drawMessage(graphics, 6);
                break;
            default:
                break;
        }
    }

    public static final void updateCamera(int mode) {
        switch (mode) {
            case 2:
                if (playMode < 2) {
                    setCamera(serveSide * 1084, 800, 5480, 0, 0, -4000, 400, 1);
                    return;
                }
                setCamera(serveSide * 1084, 800, 5480, 0, 0, -4000, 400, 1);
                return;
            case 7:
                if (frameCount % 30 == 0) {
                    replayCamera = randomInt(3);
                }
                if (replayFrames[replayPos % replayFrames.length][11] == -1000) {
                    replayCamera = 3;
                } else if (replayCamera == 3) {
                    replayCamera = randomInt(3);
                }
                switch (replayCamera) {
                    case 1:
                        setCamera(-3000, 2000, 0, ball.position.x, ball.position.y, ball.position.z, 400, 1);
                        return;
                    case 2:
                        setCamera(3000, 1000, 0, ball.position.x, ball.position.y, ball.position.z, 400, 1);
                        return;
                    case 3:
                        setCamera(0, 800, 0, players[0].position.x, 300, players[0].position.z, 400, 1);
                        return;
                    default:
                        setCamera(0, 500, courtSide * 5000, ball.position.x, ball.position.y, ball.position.z, 400, 1);
                        return;
                }
            default:
                switch (cameraMode) {
                    case 0:
                        setCamera(players[0].position.x, 2000, players[0].position.z + 3900, players[0].position.x, 0, -3000, 3300, 4);
                        return;
                    case 1:
                        setCamera(players[0].position.x, 750, players[0].position.z + 2500, players[0].position.x, 0, -3000, 1700, 2);
                        return;
                    case 2:
                        setCamera(0, 4000, 11000, 0, 0, -2000, 6300, 2);
                        break;
                    default:
                        break;
                }
                return;
        }
    }

    public static final void updateReplayCamera() {
        if (replayType != 12 && replayType != 13) {
            if (frameCount % 60 == 0) {
                cameraMode = randomInt(8);
            }
            switch (cameraMode) {
                case 0:
                    setCamera(players[0].position.x, 300, players[0].position.z + 1000, 0, 0, -4000, 400, 10);
                    return;
                case 1:
                    setCamera(players[2].position.x, 300, players[2].position.z - 1000, 0, 0, 4000, 400, 10);
                    return;
                case 2:
                    setCamera(-3100, 100, -5300, players[0].position.x, 300, players[0].position.z, 400, 10);
                    return;
                case 3:
                    setCamera(3100, 3000, -5300, players[0].position.x, 300, players[0].position.z, 400, 10);
                    return;
                case 4:
                    setCamera(-3100, 3000, 5300, players[2].position.x, 300, players[2].position.z, 400, 10);
                    return;
                case 5:
                    setCamera(3100, 100, 5300, players[2].position.x, 300, players[2].position.z, 400, 10);
                    return;
                case 6:
                    setCamera(0, 500, 0, players[2].position.x, 600, players[2].position.z, 400, 10);
                    return;
                case 7:
                    setCamera(0, 500, 0, players[0].position.x, 600, players[0].position.z, 400, 10);
                    return;
                case 8:
                    setCamera(0, 500, 0, ball.position.x, ball.position.y, ball.position.z, 400, 10);
                    break;
                default:
                    break;
            }
            return;
        }
        int focusPlayer;
        if (replaySide < 0) {
            focusPlayer = 0;
        } else {
            focusPlayer = 2;
        }
        if (frameCount % 40 == 0) {
            cameraMode = randomInt(3);
        }
        // jump straight to the new view on the first frame
        int smoothing = 10;
        if (frameCount == 0) {
            smoothing = 1;
        }
        switch (cameraMode) {
            case 1:
                setCamera(-3100, 100, -5300 * replaySide, players[focusPlayer].position.x, 300, players[focusPlayer].position.z, 1700, smoothing);
                return;
            case 2:
                setCamera(3100, 3000, -5300 * replaySide, players[focusPlayer].position.x, 300, players[focusPlayer].position.z, 6300, smoothing);
                return;
            default:
                setCamera(0, 500, 0, players[focusPlayer].position.x, 300, players[focusPlayer].position.z, 3300, smoothing);
                return;
        }
    }

    public static final void drawSetScores(Graphics graphics) {
        int boardX = (screenWidth - images[9].getWidth()) / 2;
        int boardY = (screenHeight - 58) / 5 * 2;
        graphics.setClip(boardX, boardY, images[9].getWidth(), 58);
        graphics.drawImage(images[9], boardX, boardY, 20);
        boardY += 12;
        int textHeight = fontHeights[1];
        for (int side = 0; side < 2; side++) {
            int nameOffsetX = (82 - fonts2[1].stringWidth(players[side * 2].name)) / 2;
            int nameOffsetY = (24 - textHeight) / 2;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawOutlinedText(graphics, players[side * 2].name, boardX + nameOffsetX, boardY + ((30 * side >> 1) + (30 * side >> 2)) + nameOffsetY, 1, 16777215, 255, 0);
            for (int set = 0; set < 3; set++) {
                int cellX = 82 + set * 24 + 3;
                int cellY = (side * 32 + 2 >> 1) + (side * 32 + 2 >> 2);
                graphics.setClip(boardX + cellX, boardY + cellY, 18, 18);
                // the set marks are cut from the strip below the board image
                switch (setResults[set][side]) {
                    case -2:
                        graphics.drawImage(images[9], boardX + cellX - 18, boardY + cellY - 58, 20);
                        break;
                    case -1:
                        break;
                    default:
                        graphics.drawImage(images[9], boardX + cellX - 0, boardY + cellY - 58, 20);
                        break;
                }
            }
        }
    }

    public static final void drawReplay3D(Graphics graphics) {
        try {
            GameView.graphics3d.bind(graphics);
            Scene3D.updateViewTransform();
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            baseModel.draw(GameView.graphics3d);
            if (replayType != 13) {
                drawCourtEffects();
            }
            groundModel.draw(GameView.graphics3d);
            if (detailEnabled) {
                decorModel.draw(GameView.graphics3d);
            }
            if (detailEnabled) {
                extraDecorModel.draw(GameView.graphics3d);
            }
            if (ballState < 0 || ball.position.y >= 0) {
                drawBallShadow(GameView.graphics3d);
            }
            if (detailEnabled) {
                players[2].drawShadow(GameView.graphics3d);
                players[0].drawShadow(GameView.graphics3d);
            }
            players[2].drawAnimated(GameView.graphics3d, 0);
            netModel.drawAnimated(GameView.graphics3d, 2);
            if (ballState < 0 || ball.position.y >= 100) {
                ball.drawAnimated(GameView.graphics3d, 0);
            }
            players[0].drawAnimated(GameView.graphics3d, 0);
            GameView.graphics3d.flush();
        } catch (Throwable ignored) {}
        GameView.graphics3d.release(graphics);
    }

    public static final void drawMatch3D(Graphics graphics) {
        try {
            GameView.graphics3d.bind(graphics);
            Scene3D.updateViewTransform();
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            baseModel.draw(GameView.graphics3d);
            groundModel.draw(GameView.graphics3d);
            if (detailEnabled) {
                decorModel.draw(GameView.graphics3d);
            }
            if (ballState < 0) {
                drawBallShadow(GameView.graphics3d);
            }
            if (detailEnabled) {
                players[2].drawShadow(GameView.graphics3d);
                players[0].drawShadow(GameView.graphics3d);
            }
            Scene3D.updateViewTransform();
            drawCourtEffects();
            GameView.graphics3d.flush();
            // shift the ball trail history and record the current ball position
            for (int slot = 7; slot >= 1; slot--) {
                ballTrail[slot][0] = ballTrail[slot - 1][0];
                ballTrail[slot][1] = ballTrail[slot - 1][1];
                ballTrail[slot][2] = ballTrail[slot - 1][2];
            }
            ballTrail[0][0] = ((AffineTrans) ball.transform).m03;
            ballTrail[0][1] = ((AffineTrans) ball.transform).m13;
            ballTrail[0][2] = ((AffineTrans) ball.transform).m23;
            int trailLength;
            if (trailTimer > 0) {
                if ((trailLength = trailTimer / 10) > 8) {
                    trailLength = 8;
                }
                trailTimer--;
            } else {
                trailLength = 0;
            }
            // draw back to front depending on where the ball is along the court
            if (ballState < 0) {
                if (players[2].position.z > ball.position.z) {
                    ball.drawPose(GameView.graphics3d, 0);
                    drawBallTrail(GameView.graphics3d, ballTrail, trailLength);
                    players[2].drawPose(GameView.graphics3d, 1);
                    Scene3D.updateViewTransform();
                    Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                    netModel.drawLayer(GameView.graphics3d, 2);
                    players[0].drawPose(GameView.graphics3d, 0);
                } else if (players[0].position.z < ball.position.z) {
                    players[2].drawPose(GameView.graphics3d, 1);
                    Scene3D.updateViewTransform();
                    Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                    netModel.drawLayer(GameView.graphics3d, 2);
                    players[0].drawPose(GameView.graphics3d, 0);
                    ball.drawPose(GameView.graphics3d, 0);
                    drawBallTrail(GameView.graphics3d, ballTrail, trailLength);
                } else {
                    players[2].drawPose(GameView.graphics3d, 1);
                    if (ball.position.z < 0) {
                        ball.drawPose(GameView.graphics3d, 0);
                        drawBallTrail(GameView.graphics3d, ballTrail, trailLength);
                        Scene3D.updateViewTransform();
                        Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                        netModel.drawLayer(GameView.graphics3d, 2);
                    } else {
                        Scene3D.updateViewTransform();
                        Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                        netModel.drawLayer(GameView.graphics3d, 2);
                        ball.drawPose(GameView.graphics3d, 0);
                        drawBallTrail(GameView.graphics3d, ballTrail, trailLength);
                    }
                    players[0].drawPose(GameView.graphics3d, 0);
                }
            } else {
                players[2].drawPose(GameView.graphics3d, 1);
                Scene3D.updateViewTransform();
                Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                netModel.drawLayer(GameView.graphics3d, 2);
                players[0].drawPose(GameView.graphics3d, 0);
            }
            GameView.graphics3d.flush();
        } catch (Throwable ignored) {}
        GameView.graphics3d.release(graphics);
    }

    public static final void drawIntro3D(Graphics graphics) {
        new Vector3D();
        Object unusedObject = null;
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        try {
            GameView.graphics3d.bind(graphics);
            for (int index = 0; index < 4; index += 2) {
                if (index == 0) {
                    players[index].placeAt(800, 0, 3650, 0);
                } else {
                    players[index].placeAt(-600, 0, -3150, 2048);
                }
            }
            Scene3D.layout.setCenter(screenWidth / 4, screenHeight / 2);
            // orbit the camera around the near player
            transforms[0].reset();
            transforms[0].moveTo(players[0].position.x, players[0].position.y, players[0].position.z);
            transforms[0].turn(frameCount * 30 + 1224 & 0xfff);
            tempVectors[0].x = 0;
            tempVectors[0].y = 100 + frameCount * 15;
            tempVectors[0].z = 800 - frameCount * 5;
            Vector3D eye;
            setCamera((eye = ((AffineTrans) transforms[0]).transPoint(tempVectors[0])).x, eye.y, eye.z, players[0].position.x + 600, players[0].position.y + 1000,
                    players[0].position.z + 4000, 400, 1);
            applyCamera();
            Scene3D.updateViewTransform();
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            baseModel.draw(GameView.graphics3d);
            groundModel.draw(GameView.graphics3d);
            if (detailEnabled) {
                decorModel.draw(GameView.graphics3d);
            }
            players[0].drawPose(GameView.graphics3d, 0);
            GameView.graphics3d.flush();
        } catch (Throwable ignored) {}
        GameView.graphics3d.release(graphics);
        Scene3D.layout.setCenter(screenWidth / 2, screenHeight / 2);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static final void drawMessage(Graphics graphics, int index) {
        int textWidth = titleText.textWidth(GameView.texts[messageIds[index]]);
        int textX = (screenWidth - textWidth) / 2;
        int textY = (screenHeight - titleText.getHeight()) / 2;
        titleText.drawString(graphics, GameView.texts[messageIds[index]], textX, textY);
    }

    public static final void launchBall(int x1, int y1, int z1, int duration, boolean launchFlag) {
        ballTarget.x = x1;
        ballTarget.y = y1;
        ballTarget.z = z1;
        flightTime = frameDuration(duration);
        ballStart.x = ball.position.x;
        ballStart.y = ball.position.y;
        ballStart.z = ball.position.z;
        ballEnd.x = ballTarget.x;
        ballEnd.y = ballTarget.y;
        ballEnd.z = ballTarget.z;
        flightFrame = 0;
        bounceCount = 0;
        flightPhase = 0;
        flightSpin = 0;
        startEvent(10);
        ballLaunchFlag = launchFlag;
    }
}
