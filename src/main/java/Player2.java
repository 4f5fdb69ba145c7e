import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

// A tennis player on the court: animation state, serve, movement and shots.
// Player 0 stands on the +z side (faces -z), player 2 on the -z side (faces +z).
public final class Player2 extends Scene3D {
    // Action tables (GameScene.actionTables): 0 intro, 1 stand, 2..5 run forward/back/left/right,
    // 6 forehand, 7 backhand, 8 forehand volley, 9 backhand volley, 10 smash,
    // 15 serve stance, 16 toss, 17 serve, 18 victory
    private static final byte[] ACTION_FRAMES = {20, 10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 10, 11, 6, 20};
    // what follows the last frame: -1 loop, the same id holds the last frame, else that action
    private static final byte[] ACTION_NEXT = {-1, -1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 15, 16, 1, -1};

    /**
     * Largest x distance between ball and player at which canHit allows a shot.
     */
    private static final int REACH = 450;
    // power gauge: 20 steps of 262144, best at the middle (as GameScene draws it)
    private static final int SWING_MAX = 20 << 18;
    /**
     * The gauge rises this much a frame: 5242880 / 11 = 476625, so 11 steps reach 5242875, just
     * under SWING_MAX, and the 12th step passes it.
     */
    private static final int SWING_STEP = SWING_MAX / 11;

    /**
     * One figure shared by both players; drawShadow draws it under each of them.
     */
    public static Figure shadowFigure;

    public String name = "";
    public Vector3D homePosition = new Vector3D();
    // power: the shot strength charged (0..100); the computer server keeps there the gauge point (%) it hits at
    public int actionId, actionFrame, power, swingPower, swingPowerMax = SWING_MAX, motion;
    public boolean swingStarted, swingDone;

    // power, speed, serve, volley, stamina (the order of save bytes 20..24 and of the stat names)
    public int[] skills = new int[5];
    /**
     * 0 or 2: players[2 - index] is the opponent, and side() is +1 only for 0.
     */
    private final int index;

    public Player2(int index) {
        this.index = index;
    }

    public final void setAction(int action, int frame) {
        actionId = action;
        actionFrame = frame;
    }

    public final void update() {
        // At the end of an action it loops, holds the last frame, or chains on. For example, the
        // toss (16, 11 frames) stays on frame 10 until serve changes the action, and a swing
        // (6..10) falls back to stand.
        if (++actionFrame >= ACTION_FRAMES[actionId]) {
            if (ACTION_NEXT[actionId] < 0) {
                actionFrame = 0;
            } else if (ACTION_NEXT[actionId] == actionId) {
                actionFrame = ACTION_FRAMES[actionId] - 1;
            } else {
                setAction(ACTION_NEXT[actionId], 0);
            }
        }
        // The frame in 1/65536 units, the unit animate takes.
        motion = actionFrame << 16;
    }

    // The posture to show: frame (1/65536 units) of action actionId. The stand-in micro3d has no
    // posture call, so it is only kept.
    public final void animate(int frame) {
        motion = frame;
    }

    // Draws the figure with the layout the caller has set.
    public final void render(Graphics3D graphics) {
        if (figure != null) {
            drawFigure(graphics, 0);
        }
    }

    // Draws the shared shadow on the ground under the player.
    public final void drawShadow(Graphics3D graphics) {
        // The shadow is drawn at height 0 and the height is restored afterwards, so the figure's
        // own transform is unchanged for its next draw.
        int height = worldTransform.m13;
        worldTransform.m13 = 0;
        viewTransform.multiply(GameScene.camera, worldTransform);
        layout.setAffineTrans(viewTransform);
        graphics.drawFigure(shadowFigure, 0, 0, layout, effects[2]);
        worldTransform.m13 = height;
    }

    // Skills from stats[at..at+4]; the human player adds the bonus of the equipment look[lookAt+3..6].
    public final void loadStats(boolean human, byte[] stats, int at, byte[] look, int lookAt) {
        for (int i = 0; i < 5; i++) {
            int skill = stats[at + i];
            if (human) {
                for (int c = 0; c < 4; c++) {
                    // Each of the 4 gear slots adds its bonus for this skill; look[lookAt + 3 + c]
                    // must be a valid index into gearStats[c].
                    skill += GameScene.gearStats[c][look[lookAt + 3 + c]][i];
                }
            }
            // Skills stay within 0..35, so every 40 - skill in the error formulas stays positive.
            skills[i] = GameScene.clamp(skill, 0, 35);
        }
    }

    public final void resetState() {
        swingStarted = false;
        swingDone = false;
        power = 0;
        swingPower = 0;
        swingPowerMax = SWING_MAX;
    }

    public final void updateIdle() {
        // Only a run (2..5) goes back to standing; a swing plays on.
        if (actionId >= 2 && actionId <= 5) {
            setAction(1, 0);
        }
        setPosition(position.x, 0, position.z, rotation.y);
    }

    // Computer serve: waits in the stance, tosses, hits at a gauge point that is the more exact the better it serves.
    public final void autoServe() {
        if (GameScene.serveTossed == 0) {
            GameScene.ballHolder = index;
            if (actionId != 15) {
                setAction(15, 0);
            } else if (actionFrame >= ACTION_FRAMES[15] - 1) {
                toss();
                // Skill 35 gives error 0 and a hit at exactly 50%; skill 0 gives error 5, a point
                // of 25..75% in steps of 5.
                int error = (40 - skills[2]) / 8;
                power = 50 + (GameScene.randomInt(2 * error + 1) - error) * 5;
            }
        } else if ((swingPower += SWING_STEP) * 100 / swingPowerMax >= power) {
            serve((GameScene.randomInt(3) - 1) * 400);
        }
    }

    // Human serve (keys: this frame's key bits, previous: the last frame's): left/right along the baseline,
    // fire pressed tosses, the gauge rises while it is held, fire released serves.
    public final void controlServe(int keys, int previous) {
        int fire = GameScene.keyMasks[8];
        if (GameScene.serveTossed == 0) {
            // The player keeps to the half of the baseline it stands on (x = 0 counts as the +
            // half), 100..1500 from the centre, at half its run speed.
            int half = position.x < 0 ? -1 : 1;
            int x = half * GameScene.clamp(half * (position.x + side() * keyX(keys) * speed() / 2), 100, 1500);
            setPosition(x, 0, position.z, rotation.y);
            // Only a fresh press tosses, so fire still held from before does not.
            if ((keys & fire) != 0 && (previous & fire) == 0) {
                toss();
            }
        } else if ((keys & fire) == 0) {
            serve(side() * keyX(keys) * 400);
        } else if ((swingPower += SWING_STEP) >= swingPowerMax) {
            // gauge ran out: catch the ball and start again
            GameScene.serveTossed = 0;
            GameScene.ballHolder = index;
            setAction(15, 0);
        }
    }

    // Computer rally: runs to where the ball will be hittable, hits it back, else goes back to the baseline.
    public final void autoPlay() {
        int side = side();
        if (!incoming() || GameScene.ballOut) {
            // With no ball to play it walks back to the centre of its baseline.
            moveToward(0, side * 3300);
            return;
        }
        if (canHit()) {
            // the better it plays, the more often it aims away from the opponent
            int aim = GameScene.randomInt(3) - 1;
            // With chance skills[0]/36 it aims at the side away from the opponent; otherwise left,
            // centre or right at random.
            if (GameScene.randomInt(36) < skills[0]) {
                aim = GameScene.players[2 - index].position.x > 0 ? -1 : 1;
            }
            // The strength can exceed 100 (up to 104 at skill 35); shoot caps it.
            shoot(30 + GameScene.randomInt(40 + skills[0]), aim * 1100, false);
            return;
        }
        Vector3D ball = GameScene.ball.position;
        // it reads the shot the sooner the better its footwork
        if (ball.z * side < -1000 - skills[1] * 100) {
            return;
        }
        swingStarted = true;
        int velocityZ = GameScene.ballVelocity.z;
        int speed = speed();
        int bounces = GameScene.bounceCount;
        // If no point qualifies, it heads for the ball's current x at its own z.
        int late = Integer.MAX_VALUE;
        int targetX = ball.x;
        int targetZ = position.z;
        short[] points = GameScene.trajectoryPoints;
        // The prediction is a ring of 100 points of 4 shorts (x, y, z, hittable flag). The check
        // velocityZ != 0 also guards the division below.
        for (int k = GameScene.trajectoryTail; velocityZ != 0 && k != GameScene.trajectoryHead % 100; k = (k + 1) % 100) {
            int x = points[k * 4];
            int z = points[k * 4 + 2];
            // Points the ball has already passed are skipped.
            if ((z - ball.z) * velocityZ < 0) {
                continue;
            }
            if (points[k * 4 + 1] <= 10) {
                bounces++;
            }
            // hittable, on this side, and after the bounce unless volleying near the net (never the serve)
            if (points[k * 4 + 3] == 0 || z * side <= 0
                    || bounces == 0 && (GameScene.rallyCount == 1 || position.z * side > 1800)) {
                continue;
            }
            // distance left when the ball gets there; a low ball counts as farther
            int d = Math.max(Math.abs(x - position.x) - 250, Math.abs(z - position.z)) - speed * ((z - ball.z) / velocityZ)
                    + (points[k * 4 + 1] < 150 ? 300 : 0);
            // The first point with d <= 0 is taken; otherwise the one missed by the least.
            if (d < late) {
                late = d;
                targetX = x;
                targetZ = z;
            }
            if (d <= 0) {
                break;
            }
        }
        // It stands 250 aside so the ball comes on the hand it is nearer to, and 100 farther from
        // the net than the point.
        int hand = (targetX - position.x) * side >= 0 ? side : -side;
        moveToward(targetX - hand * 250, targetZ + side * 100);
    }

    // Human rally (keys: this frame's key bits, previous: the last frame's): arrows move, fire readies the
    // swing and charges power while held; the swing comes when the ball is in reach, aimed by the arrows
    // held then (or at x = target when target != -1).
    public final void controlPlay(int keys, int previous, int target) {
        int fire = GameScene.keyMasks[8];
        // A fresh press readies the swing; after its own shot it cannot do so again until the
        // opponent has hit.
        if ((keys & fire) != 0 && (previous & fire) == 0 && !swingDone) {
            swingStarted = true;
            power = 0;
        } else if (swingStarted && (keys & fire) != 0 && power < 100) {
            power += 20;
        }
        if (swingStarted && canHit()) {
            shoot(power, target != -1 ? target : side() * keyX(keys) * 1100, false);
            return;
        }
        int speed = speed();
        // Up (keyY +1) moves toward the net on either side.
        move(side() * keyX(keys) * speed, -side() * keyY(keys) * speed);
    }

    private final int side() {
        return index == 0 ? 1 : -1;
    }

    private final int speed() {
        return 60 + skills[1] * 3;
    }

    private final int keyX(int keys) {
        int[] m = GameScene.keyMasks;
        // Masks 4..7 count on both axes; opposite directions held together give 0.
        return ((keys & (m[1] | m[5] | m[7])) != 0 ? 1 : 0) - ((keys & (m[0] | m[4] | m[6])) != 0 ? 1 : 0);
    }

    private final int keyY(int keys) {
        int[] m = GameScene.keyMasks;
        return ((keys & (m[2] | m[4] | m[5])) != 0 ? 1 : 0) - ((keys & (m[3] | m[6] | m[7])) != 0 ? 1 : 0);
    }

    private final void moveToward(int x, int z) {
        int speed = speed();
        // Each axis is clamped to ±speed separately.
        move(GameScene.clamp(x - position.x, -speed, speed), GameScene.clamp(z - position.z, -speed, speed));
    }

    // Moves on this side of the net and picks the run or stand action (a swing plays to its end).
    private final void move(int dx, int dz) {
        int side = side();
        // z stays on this side of the net, 300..5200 from it; x stays within ±3000.
        int z = side * GameScene.clamp(side * (position.z + dz), 300, 5200);
        setPosition(GameScene.clamp(position.x + dx, -3000, 3000), 0, z, rotation.y);
        // Only the intro, stand and run actions are replaced; a swing or serve plays to its end.
        if (actionId <= 5) {
            int run = 1;
            if (dx != 0 || dz != 0) {
                // The larger axis picks the run; a tie runs sideways.
                run = Math.abs(dx) >= Math.abs(dz) ? (dx * side > 0 ? 5 : 4) : (dz * side < 0 ? 2 : 3);
            }
            if (run != actionId) {
                setAction(run, 0);
            }
        }
    }

    private final boolean incoming() {
        return GameScene.ballHolder == -1 && GameScene.ballSide == side() && !swingDone && GameScene.bounceCount < 2;
    }

    // The ball is on this side, low enough and passing the player now (the serve must bounce first).
    private final boolean canHit() {
        Vector3D ball = GameScene.ball.position;
        // The z window grows with ball speed so a fast ball is not stepped past: |vz| 200 gives
        // 250.
        return incoming() && (GameScene.rallyCount != 1 || GameScene.bounceCount > 0) && ball.z * side() > 0
                && ball.y < 800 && Math.abs(ball.x - position.x) <= REACH
                && Math.abs(ball.z - position.z) <= Math.abs(GameScene.ballVelocity.z) / 2 + 150;
    }

    // Throws the ball up above the player; the gauge starts.
    private final void toss() {
        Vector3D ball = GameScene.ball.position;
        GameScene.serveTossed = 1;
        GameScene.ballHolder = -1;
        GameScene.ballImpact = 0;
        // The ball starts 100 to the forehand side and 100 toward the net, at height 600 and
        // rising at 40.
        ball.x = position.x + side() * 100;
        ball.y = 600;
        ball.z = position.z - side() * 100;
        GameScene.ballVelocity.x = 0;
        GameScene.ballVelocity.y = 40;
        GameScene.ballVelocity.z = 0;
        swingPower = 0;
        setAction(16, 0);
    }

    // Serves with the strength read off the gauge (best at its middle).
    private final void serve(int aim) {
        // The gauge runs 0..20; strength rises to 100 at 10 and falls after it, so 7 and 13 both
        // give 70.
        int gauge = swingPower >> 18;
        GameScene.serveTossed = 0;
        shoot((gauge > 10 ? 20 - gauge : gauge) * 10, aim, true);
    }

    // Hits the ball toward the other side: strength 0..100; aim is the x aimed at (for the serve, the
    // offset in the service box). The miss grows with strength and shrinks with the skill; a shot that
    // will land outside the court (the service box) is flagged out.
    private final void shoot(int strength, int aim, boolean serve) {
        Vector3D ball = GameScene.ball.position;
        Vector3D velocity = GameScene.ballVelocity;
        int side = side();
        if (strength > 100) {
            strength = 100;
        }
        // A ball played before its bounce is a volley; the serve never is.
        boolean volley = !serve && GameScene.bounceCount == 0;
        boolean forehand = (ball.x - position.x) * side >= 0;
        int skill = skills[serve ? 2 : volley ? 3 : 0];
        // Example: skill 20 and strength 100 give 100 + 20 * 140 / 6 = 566; skill 35 and strength
        // 50 give 175.
        int error = 100 + (40 - skill) * (40 + strength) / 6;
        int x;
        int z;
        int frames;
        boolean out;
        if (serve) {
            error = error / 3;
            // The serve goes to the box across from the server's half.
            int box = position.x < 0 ? 1 : -1;
            x = box * 650 + aim + GameScene.randomInt(2 * error + 1) - error;
            z = -side * (1300 + strength * 4 + GameScene.randomInt(2 * error + 1) - error);
            out = x * box < 0 || Math.abs(x) > 1250 || Math.abs(z) > 1900;
            // The serve flies 14 down to 9 frames: strength 100 and skill 35 give 14 - 5 = 9.
            frames = Math.max(9, 14 - strength * (20 + skill) / 1100);
        } else {
            x = aim + GameScene.randomInt(2 * error + 1) - error;
            z = -side * (2200 + strength * 10 + GameScene.randomInt(2 * error + 1) - error);
            out = Math.abs(x) > 1250 || Math.abs(z) > 3600;
            // A rally shot flies 18 down to 12 frames: strength 100 and skill 35 give 18 - 11,
            // held at 12.
            frames = Math.max(12, 18 - strength * (20 + skill) / 500);
        }
        velocity.x = (x - ball.x) / frames;
        velocity.y = (-10 - ball.y) / frames + GameScene.gravity * (frames - 1) / 2;  // below 10 at the last frame: it bounces then
        velocity.z = (z - ball.z) / frames;
        GameScene.ballHolder = -1;
        GameScene.launchBall(x, 10, z, frames * 100, out);  // duration in ms; sets bounceCount = 0, ballOut = out
        GameScene.ballSide = -side;
        GameScene.ballImpact = 20 + strength;
        GameScene.trailTimer = strength;
        GameScene.rallyCount++;
        if (GameScene.matchPhase == 2) {
            // The first shot moves the phase from 2 to 4.
            GameScene.matchPhase = 4;
        }
        // the prediction starts again from the hit
        GameScene.trajectoryPosition.x = ball.x;
        GameScene.trajectoryPosition.y = ball.y;
        GameScene.trajectoryPosition.z = ball.z;
        GameScene.trajectoryVelocity.x = velocity.x;
        GameScene.trajectoryVelocity.y = velocity.y;
        GameScene.trajectoryVelocity.z = velocity.z;
        GameScene.trajectoryHead = 0;
        GameScene.trajectoryTail = 0;
        GameScene.trajectoryBounces = 0;
        GameScene.predictTrajectory(30);
        if (GameScene.matchMode != 3) {
            // The louder hit sound plays for strength 80 and up; there is no sound in match mode
            // 3.
            GameScene.playSound(0, strength >= 80 ? 5 : 4, 1);
        }
        swingStarted = false;
        // swingDone blocks this player until the opponent hits; the opponent's flags are cleared
        // so it can return the ball.
        swingDone = true;
        power = 0;
        Player2 other = GameScene.players[2 - index];
        other.swingStarted = false;
        other.swingDone = false;
        other.power = 0;
        // A ball above 600 is always a smash, whether it has bounced or not.
        setAction(serve ? 17 : ball.y > 600 ? 10 : volley ? (forehand ? 8 : 9) : (forehand ? 6 : 7), 0);
    }
}
