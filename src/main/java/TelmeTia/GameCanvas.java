/*
 * Runs a fruit-catching shooter game on a MIDP canvas. The constructor loads every image and both
 * sound players. A separate thread calls run(), which requests a repaint about every 25 ms while
 * the game is not paused. Each paint call first advances the game and then draws the screen chosen
 * by the shared GameState.state number: 1 is the play/options/exit buttons, 2 is play, 3 and 6 are
 * result boxes, 4 is options, 5 and 7 are picture pages, and 8 is the ad screen shown after the
 * timed logo. Pointer and key handlers only change fields and the state number, and paint acts on
 * those changes in its next frame. Falling objects and the player's shots share one pool of Ball
 * objects, and the best score is kept in a record store as decimal text.
 */
package TelmeTia;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Needed for platformRequest in openUrl and passed to VservManager when the exit action runs.
     */
    private MIDlet midlet;
    /**
     * Opened in the constructor and left null if opening fails; readBestScore and saveScore catch
     * every exception, so a null store only makes them do nothing.
     */
    private RecordStore recordStore = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * Counts play frames; paint spawns a falling object on every 30th one.
     */
    private int frameCounter;
    /**
     * Highest totalScore seen in this session; the options screen shows it beside the stored best.
     */
    private int bestScore;
    private int catches = 0;
    /**
     * Catches needed to pass the current round; nextRound sets it from the per-round table.
     */
    private int catchGoal;
    /**
     * Shots left. Both decrement sites stop at -1, and paint ends the round at exactly -1, so 20
     * ammo allows 21 shots: the 21st shot takes it from 0 to -1.
     */
    private int ammo = 20;
    private int totalScore;
    /**
     * Runs from 1 to 7 during play; startGame sets it to 0 so that nextRound raises it to 1.
     */
    private int round = 1;
    /**
     * Counts down by one every 20 play frames, and the round ends when it reaches 0.
     */
    private int timeLeft;
    /**
     * Index into shooterImages. A shot resets it to 0, and each play frame advances it until it
     * holds at 4.
     */
    private int shooterFrame;
    /**
     * Highlighted button, with 0 meaning none. On the state 1 screen, 1, 2 and 3 are play, options
     * and exit; on the options screen they are sound, tutorial and help.
     */
    private int selectedItem = 0;
    /**
     * Set to 1 while a press is held on the back button so that paint draws its highlighted image;
     * releases clear it.
     */
    private int backPressed = 0;
    private int pausePressed;
    /**
     * Frames since the last shot; both fire paths require more than 10, so at least 11 frames pass
     * between shots.
     */
    private int shotCooldown = 0;
    /**
     * Last value parsed by readBestScore; it is returned unchanged when the store is empty or a
     * read fails.
     */
    private int storedBest = 0;
    /**
     * 0 lets the sound effects play and 1 stops them; the options screen toggles it.
     */
    private int soundMode;
    private float launchX;
    private float launchY;
    /**
     * When 1, the result-box button is drawn highlighted. Scoring at round end and a press on that
     * button set it; releases and the next round clear it.
     */
    private int resultFlag;
    private Random random = new Random();
    /**
     * Pool of 20 balls shared by falling objects and shots; a ball parked below the screen counts
     * as free.
     */
    private Ball[] balls;
    private Image background;
    private Image logoImage;
    private Image fontStrip;
    /**
     * Eleven glyphs cut from fontStrip; drawNumber indexes them by character code minus 48.
     */
    private Image[] digitImages;
    private Image basketImage;
    private Image[] fruitImages;
    private Image[] altFruitImages;
    private Image[] chickImages;
    private Image[] resultImages;
    private Image[] shooterImages;
    private Image splashBackground;
    private Image[] playImages;
    private Image[] optionsImages;
    private Image[] exitImages;
    private Image menuBackground;
    private Image menuBox;
    private Image bestScoreLabel;
    private Image bestScoreRef;
    private Image tutorialImage;
    private Image adImage;
    private Image skipImage;
    private Image[] soundImages;
    private Image[] tutorialImages;
    private Image[] helpImages;
    private Image[] backImages;
    private Image panelImage;
    private Image aboutImage;
    private Image nextImage;
    private Image nextSelectedImage;
    private Image retryImage;
    private Image retrySelectedImage;
    private Image menuImage;
    private Image menuSelectedImage;
    private Image resumeImage;
    private Image resumeSelectedImage;
    private Image pauseImage;
    private Image pauseSelectedImage;
    /**
     * While 1, arrow keys and tap-to-shoot are ignored; pause and back presses set it, and
     * nextRound or a release during play clears it.
     */
    private int inputLocked;
    public static Image[] tokriImages;
    private Image targetImage;
    /**
     * Centre of the crosshair in pixels; arrow keys move it and a tap moves it to the tap point.
     */
    private int aimX;
    private int aimY;
    /**
     * Each arrow key sets at most one of these four flags; paint moves the crosshair 10 px per
     * frame toward a set flag, and keyReleased clears all four.
     */
    private boolean movingLeft;
    private boolean movingRight;
    private boolean movingUp;
    private boolean movingDown;
    /**
     * Started in the constructor; its elapsed seconds drive the logo and ad stages in paint.
     */
    private Stopwatch loader = new Stopwatch();
    /**
     * Holds the stopwatch's elapsed seconds until the value reaches 8, after which paint stops
     * updating it and runs the game screens.
     */
    private int loadState;
    /**
     * 1 while paused; run then stops requesting repaints, so the game freezes.
     */
    public int paused = 0;
    private int idleCounter;
    public Player shootSound;
    public Player catchSound;
    /**
     * Play-frame counter that wraps at 20 to take one from timeLeft.
     */
    private int secondTick;
    /**
     * Rebuilt with the same entries every time an exit action runs, then handed to VservManager.
     */
    static Hashtable configHashTable;

    /**
     * Opens or creates the record store, starts the stopwatch, and loads all images and both
     * players inside one try block, then calls initGame. An exception from any resource prints a
     * message and leaves that field and every later one in the block null, while initGame still
     * runs.
     */
    public GameCanvas(TelmeTia_2 midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        idleCounter = 0;
        try {
            // The second argument creates the store if it is absent; a failure leaves recordStore
            // null.
            recordStore = RecordStore.openRecordStore("Hancatch", true);
        } catch (Exception e) {
        }
        // The stopwatch starts before the image loading, so loading time counts toward the logo's
        // seconds.
        loader.start();
        try {
            adImage = Image.createImage("/add.jpg");
            skipImage = Image.createImage("/skip.png");

            logoImage = Image.createImage("/mano.png");
            background = Image.createImage("/gamexback.jpg");
            splashBackground = Image.createImage("/splash.jpg");
            basketImage = Image.createImage("/tokri.png");
            menuBox = Image.createImage("/menubox.png");

            tokriImages = new Image[5];
            for (int i = 0; i <= 4; i++) {
                tokriImages[i] = Image.createImage(new StringBuffer().append("/tokri/tokri").append(i).append(".png").toString());
            }

            fruitImages = new Image[7];
            fruitImages[0] = Image.createImage("/c0.png");
            fruitImages[1] = Image.createImage("/c1.png");
            fruitImages[2] = Image.createImage("/c2.png");
            fruitImages[3] = Image.createImage("/c3.png");
            fruitImages[4] = Image.createImage("/c4.png");
            fruitImages[5] = Image.createImage("/c5.png");
            fruitImages[6] = Image.createImage("/c6.png");

            altFruitImages = new Image[7];
            altFruitImages[0] = Image.createImage("/bc0.png");
            altFruitImages[1] = Image.createImage("/bc1.png");
            altFruitImages[2] = Image.createImage("/bc2.png");
            altFruitImages[3] = Image.createImage("/bc3.png");
            altFruitImages[4] = Image.createImage("/bc4.png");
            altFruitImages[5] = Image.createImage("/bc5.png");
            altFruitImages[6] = Image.createImage("/bc6.png");

            chickImages = new Image[7];
            chickImages[0] = Image.createImage("/ch0.png");
            chickImages[1] = Image.createImage("/ch1.png");
            chickImages[2] = Image.createImage("/ch2.png");
            chickImages[3] = Image.createImage("/ch3.png");
            chickImages[4] = Image.createImage("/ch4.png");
            chickImages[5] = Image.createImage("/ch5.png");
            chickImages[6] = Image.createImage("/ch6.png");

            resultImages = new Image[3];
            resultImages[0] = Image.createImage("/a05.png");
            resultImages[1] = Image.createImage("/a06.png");
            resultImages[2] = Image.createImage("/a07.png");

            shooterImages = new Image[5];
            shooterImages[0] = Image.createImage("/h0.png");
            shooterImages[1] = Image.createImage("/h1.png");
            shooterImages[2] = Image.createImage("/h2.png");
            shooterImages[3] = Image.createImage("/h3.png");
            shooterImages[4] = Image.createImage("/h4.png");

            playImages = new Image[2];
            playImages[0] = Image.createImage("/playde.png");
            playImages[1] = Image.createImage("/playse.png");

            optionsImages = new Image[2];
            optionsImages[0] = Image.createImage("/optionsde.png");
            optionsImages[1] = Image.createImage("/optionsse.png");

            exitImages = new Image[2];
            exitImages[0] = Image.createImage("/exitde.png");
            exitImages[1] = Image.createImage("/exitse.png");

            menuBackground = Image.createImage("/menu.jpg");
            tutorialImage = Image.createImage("/tutorial.jpg");
            bestScoreLabel = Image.createImage("/bestscore.png");
            bestScoreRef = Image.createImage("/bestscore.png");

            soundImages = new Image[4];
            soundImages[0] = Image.createImage("/soundoff.png");
            soundImages[1] = Image.createImage("/soundon.png");
            soundImages[2] = Image.createImage("/soundonoffse.png");
            soundImages[3] = Image.createImage("/soundononse.png");

            tutorialImages = new Image[2];
            tutorialImages[0] = Image.createImage("/tutorialde.png");
            tutorialImages[1] = Image.createImage("/tutorialse.png");

            helpImages = new Image[2];
            helpImages[0] = Image.createImage("/helpde.png");
            helpImages[1] = Image.createImage("/helpse.png");

            backImages = new Image[2];
            backImages[0] = Image.createImage("/backde.png");
            backImages[1] = Image.createImage("/bakcse.png");

            targetImage = Image.createImage("/target.png");
            panelImage = Image.createImage("/panle.png");
            aboutImage = Image.createImage("/aboutus.png");
            nextImage = Image.createImage("/nextde.png");
            nextSelectedImage = Image.createImage("/nextse.png");
            retryImage = Image.createImage("/retryde.png");
            retrySelectedImage = Image.createImage("/retryse.png");
            fontStrip = Image.createImage("/fontstrip.png");
            menuImage = Image.createImage("/menude.png");
            menuSelectedImage = Image.createImage("/menuse.png");
            resumeImage = Image.createImage("/resumde.png");
            resumeSelectedImage = Image.createImage("/resumse.png");
            pauseImage = Image.createImage("/pausede.png");
            pauseSelectedImage = Image.createImage("/pausese.png");

            // the font strip holds 11 equally wide glyphs
            int digitWidth = fontStrip.getWidth() / 11;
            // Each glyph is as tall as the whole strip.
            int digitHeight = fontStrip.getHeight();

            digitImages = new Image[11];

            // Glyph i starts at x = i * digitWidth; with a 220 px strip, glyphs are 20 px wide and
            // glyph 3 starts at x = 60.
            for (int i = 0; i < 11; i++) {
                digitImages[i] = Image.createImage(fontStrip, i * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE);
            }

            // Makes the play button start highlighted when the state 1 screen first appears.
            selectedItem = 1;
            // Both players are created from bundled WAV resources and are started or stopped later
            // by updateCatchSound and updateShootSound.
            catchSound = Manager.createPlayer(getClass().getResourceAsStream("/sscatch.wav"), "audio/x-wav");
            shootSound = Manager.createPlayer(getClass().getResourceAsStream("/sshoot.wav"), "audio/x-wav");
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("_________").append(ex).toString());
        }
        initGame();
    }

    /**
     * Builds the 20-ball pool against the screen size and sets state 0, for which paint has no
     * game screen; the logo stages then move the state to 8. The timeLeft and ammo values here are
     * replaced by nextRound once play starts.
     */
    private void initGame() {
        balls = new Ball[20];
        for (int i = 0; i < balls.length; i++) {
            balls[i] = new Ball(screenWidth, screenHeight);
        }
        secondTick = 0;
        timeLeft = 40;
        ammo = 20;
        round = 0;
        GameState.state = 0;
    }

    protected final void paint(Graphics g) {
        int left, spawnX, kind, index;
        // stages 0-4 show the logo, stage 7 switches to the ad screen, stage 8 runs the game screens
        if (loadState != 8) {
            // Reads the stopwatch on every frame until it reaches 8; from then on loadState stays
            // at 8.
            loadState = loader.elapsedSeconds();
        }
        // For seconds 0 to 4, the logo is drawn centred on white. Anchor 3 is HCENTER|VCENTER.
        if (loadState >= 0 && loadState < 5) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, 3);
        }
        if (loadState >= 5 && loadState < 8) {
            // Switching to state 8 at second 7 means the ad screen is already chosen when stage 8
            // begins drawing game screens.
            if (loadState == 7) {
                GameState.state = 8;
            }
        } else if (loadState == 8) {
            // Every game screen is drawn over a black fill.
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());

            switch (GameState.state) {
                case 1:
                    g.drawImage(splashBackground, 0, 0, 0);
                    // Buttons are stacked at x = 10, starting at half the screen height plus 95;
                    // on a 320 px screen, (320 << 1) / 4 + 95 = 255, and each later button sits
                    // one image height lower.
                    g.drawImage(playImages[0], 10, (screenHeight << 1) / 4 + 95, 0);
                    g.drawImage(optionsImages[0], 10, (screenHeight << 1) / 4 + playImages[0].getHeight() + 95, 0);
                    g.drawImage(exitImages[0], 10, (screenHeight << 1) / 4 + exitImages[1].getHeight() + exitImages[1].getHeight() + 95, 0);

                    // The highlighted variant of the selected button is drawn over its plain
                    // image.
                    switch (selectedItem) {
                        case 1:
                            g.drawImage(playImages[1], 10, (screenHeight << 1) / 4 + 95, 0);
                            break;
                        case 2:
                            g.drawImage(optionsImages[1], 10, (screenHeight << 1) / 4 + playImages[0].getHeight() + 95, 0);
                            break;
                        case 3:
                            g.drawImage(exitImages[1], 10, (screenHeight << 1) / 4 + exitImages[1].getHeight() + exitImages[1].getHeight() + 95, 0);
                            break;
                    }
                    break;

                case 2:
                case 3:
                case 6: {
                    GameCanvas gc3 = this;
                    g.drawImage(gc3.background, 0, 0, 0);

                    // Only state 2 advances the game; states 3 and 6 draw the result box over the
                    // background.
                    if (GameState.state == 2) {
                        gc3.frameCounter++;

                        if (gc3.frameCounter % 30 == 0) {
                            // Spawn x is two thirds of the width plus a random value from 0 to
                            // width / 2 - 1; on a 240 px screen, that gives 160 to 279.
                            spawnX = (gc3.screenWidth << 1) / 3 + Math.abs(gc3.random.nextInt() % (gc3.screenWidth / 2));
                            // A roll whose remainder mod 8 is 0 gives kind 1 and a remainder of 1
                            // gives kind 2, each one eighth of spawns; all other rolls give kind
                            // 0.
                            int roll = Math.abs(gc3.random.nextInt());

                            if (roll % 8 == 0) {
                                kind = 1;
                            } else if (roll % 8 == 1) {
                                kind = 2;
                            } else {
                                kind = 0;
                            }

                            index = gc3.findFreeBall();
                            // The object starts 71 px above the top edge, and its third argument
                            // is a quarter of the first fruit image's height.
                            gc3.balls[index].reset(spawnX + 5, -71.0F, gc3.fruitImages[0].getHeight() / 4, 0.0F, 0.0F, gc3.fruitImages[0], false, kind);

                            // Kind 2 objects get launch value 7 where the others get 4.
                            if (kind == 2) {
                                gc3.balls[index].launch(7, false, spawnX, -60.0F);
                            } else {
                                gc3.balls[index].launch(4, false, spawnX, -60.0F);
                            }
                        }

                        // The background is drawn again after spawning, and the balls and
                        // crosshair are drawn on top of it.
                        g.drawImage(gc3.background, 0, 0, 0);
                        gc3.drawBalls(g);

                        // Each direction is checked before the 10 px step; with a 40 px target,
                        // aimX = 25 passes the check (25 >= 20) and becomes 15.
                        if (gc3.movingLeft && gc3.aimX >= gc3.targetImage.getWidth() / 2) {
                            gc3.aimX -= 10;
                        }

                        if (gc3.movingRight && gc3.aimX <= gc3.getWidth() - gc3.targetImage.getWidth() / 2) {
                            gc3.aimX += 10;
                        }

                        if (gc3.movingUp && gc3.aimY >= gc3.targetImage.getHeight() / 2) {
                            gc3.aimY -= 10;
                        }

                        if (gc3.movingDown && gc3.aimY <= gc3.getHeight() - gc3.targetImage.getHeight() / 2) {
                            gc3.aimY += 10;
                        }

                        // The crosshair image is drawn centred on aimX, aimY.
                        g.drawImage(gc3.targetImage, gc3.aimX - gc3.targetImage.getWidth() / 2, gc3.aimY - gc3.targetImage.getHeight() / 2, 0);
                        gc3.shotCooldown++;

                        // After a shot, the shooter animation advances one frame per paint and
                        // holds on frame 4.
                        if (gc3.shooterFrame < 4) {
                            gc3.shooterFrame++;
                        } else {
                            gc3.shooterFrame = 4;
                        }

                        // The shooter is right-aligned, and its top is placed so that its bottom
                        // lands near screenHeight / 2 + screenHeight / 12, the height at which
                        // shots start.
                        g.drawImage(gc3.shooterImages[gc3.shooterFrame], gc3.screenWidth - gc3.shooterImages[gc3.shooterFrame].getWidth(), gc3.screenHeight / 2 + gc3.screenHeight / 12 - gc3.shooterImages[0].getHeight() + 5, 0);

                        // round over: out of time or out of ammo
                        if (gc3.timeLeft <= 0 || gc3.ammo == -1) {
                            // Score is added only when something was caught: catches * 100 + 100,
                            // so 12 catches add 1300. saveScore appends a record, and
                            // readBestScore returns the last record parsed, so the appended value
                            // becomes the stored best.
                            if (gc3.catches != 0) {
                                gc3.totalScore += gc3.catches * 100 + 100;
                                gc3.resultFlag = 1;
                                String scoreString = new StringBuffer().append(gc3.totalScore).append("").toString();
                                if (gc3.totalScore > gc3.readBestScore()) {
                                    deleteSavedScores();
                                    gc3.saveScore(scoreString);
                                }
                            }

                            // The session best is compared even when nothing was caught.
                            if (gc3.totalScore > gc3.bestScore) {
                                gc3.bestScore = gc3.totalScore;
                            }

                            // Ending the round moves the state out of 2, so this block runs once
                            // per round; a pass goes to 6 and a shortfall goes to 3.
                            GameState.state = 6;

                            if (gc3.catches < gc3.catchGoal) {
                                GameState.state = 3;
                            }
                        }

                        g.drawImage(gc3.panelImage, 0, 0, 0);
                        // Catch count and goal are drawn as, for example, "7:10", with ':' mapped
                        // to glyph 10 by drawNumber.
                        gc3.drawNumber(g, new StringBuffer().append(gc3.catches).append(":").append(gc3.catchGoal).toString(), gc3.panelImage.getWidth() / 6 - 6, 10);
                        // Time drops by one every 20 frames, not by wall-clock time.
                        ++gc3.secondTick;

                        if (gc3.secondTick == 20) {
                            --gc3.timeLeft;
                            gc3.secondTick = 0;
                        }

                        // Ammo, time and round are placed at fixed fractions of the panel width,
                        // with the round shown on the panel's lower half.
                        gc3.drawNumber(g, new StringBuffer().append("").append(gc3.ammo).toString(), gc3.panelImage.getWidth() / 2 + gc3.panelImage.getWidth() / 11 - 10, 10);
                        gc3.drawNumber(g, new StringBuffer().append("").append(gc3.timeLeft).toString(), gc3.panelImage.getWidth() * 3 / 4 + gc3.panelImage.getWidth() / 11, 10);
                        gc3.drawNumber(g, new StringBuffer().append("").append(gc3.round).toString(), gc3.panelImage.getWidth() / 5 - 7, gc3.panelImage.getHeight() / 2 + 5);

                        // The bottom-left button shows pause or resume depending on paused,
                        // highlighted while pausePressed is 1.
                        if (gc3.pausePressed == 1) {
                            if (gc3.paused == 0) {
                                g.drawImage(gc3.pauseSelectedImage, 0, gc3.getHeight() - gc3.pauseImage.getHeight(), 0);
                            } else {
                                g.drawImage(gc3.resumeSelectedImage, 0, gc3.getHeight() - gc3.pauseImage.getHeight(), 0);
                            }
                        } else if (gc3.paused == 0) {
                            g.drawImage(gc3.pauseImage, 0, gc3.getHeight() - gc3.pauseImage.getHeight(), 0);
                        } else {
                            g.drawImage(gc3.resumeImage, 0, gc3.getHeight() - gc3.pauseImage.getHeight(), 0);
                        }

                    } else {
                        // The result box is centred on screen, and the banner starts a quarter of
                        // its own height below the box top.
                        int centerY = gc3.screenHeight / 2 - gc3.menuBox.getHeight() / 2;
                        left = (gc3.screenWidth - gc3.menuBox.getWidth()) / 2;
                        g.drawImage(gc3.menuBox, left, centerY, 0);
                        int bannerY = centerY + gc3.resultImages[2].getHeight() / 4;

                        // Three outcomes are drawn: round 7 passed shows banner 2 with the menu
                        // button; a shortfall shows banner 1 with the retry button; otherwise,
                        // banner 0 shows with the next button. The button is always centred at
                        // screenHeight / 2 + 50.
                        if (gc3.catches >= gc3.catchGoal && gc3.round == 7) {
                            g.drawImage(gc3.resultImages[2], gc3.screenWidth / 2 - gc3.resultImages[2].getWidth() / 2, bannerY, 0);

                            if (gc3.resultFlag == 1) {
                                g.drawImage(gc3.menuSelectedImage, gc3.screenWidth / 2, gc3.screenHeight / 2 + 50, 3);
                            } else {
                                g.drawImage(gc3.menuImage, gc3.screenWidth / 2, gc3.screenHeight / 2 + 50, 3);
                            }
                        } else if (gc3.catches < gc3.catchGoal) {
                            g.drawImage(gc3.resultImages[1], gc3.screenWidth / 2 - gc3.resultImages[1].getWidth() / 2, bannerY, 0);

                            if (gc3.resultFlag == 1) {
                                g.drawImage(gc3.retrySelectedImage, gc3.screenWidth / 2, gc3.screenHeight / 2 + 50, 3);
                            } else {
                                g.drawImage(gc3.retryImage, gc3.screenWidth / 2, gc3.screenHeight / 2 + 50, 3);
                            }
                        } else {
                            g.drawImage(gc3.resultImages[0], gc3.screenWidth / 2 - gc3.resultImages[0].getWidth() / 2, bannerY, 0);

                            if (gc3.resultFlag == 1) {
                                g.drawImage(gc3.nextSelectedImage, gc3.screenWidth / 2, gc3.screenHeight / 2 + 50, 3);
                            } else {
                                g.drawImage(gc3.nextImage, gc3.screenWidth / 2, gc3.screenHeight / 2 + 50, 3);
                            }
                        }

                        String scoreStr = new StringBuffer().append("").append(gc3.totalScore).toString();
                        // The score is centred using fontStrip width / 10 as the width of each
                        // character.
                        gc3.drawNumber(g, scoreStr, (gc3.screenWidth - gc3.fontStrip.getWidth() / 10 * scoreStr.length()) / 2, bannerY + gc3.resultImages[2].getHeight() / 2 + 30);
                    }

                    // The back button sits at the bottom-right corner in states 2, 3 and 6.
                    if (backPressed == 1) {
                        g.drawImage(backImages[1], screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), 0);
                    } else {
                        g.drawImage(backImages[0], screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), 0);
                    }
                    break;
                }

                case 4: {
                    GameCanvas gc5 = this;

                    // The layout anchor depends on image sizes; with a 320 px screen, a 320 px
                    // background and a 40 px basket image, statsY = 80.
                    int statsY = screenHeight - gc5.background.getHeight() + gc5.basketImage.getHeight() + gc5.basketImage.getHeight();

                    int menuX = (gc5.screenWidth - gc5.menuBox.getWidth()) / 2;
                    g.drawImage(gc5.menuBackground, 0, 0, 0);
                    g.drawImage(gc5.menuBox, menuX, gc5.screenHeight / 6 - 38, 0);

                    menuX += 5;

                    g.drawImage(gc5.bestScoreLabel, menuX + 10, statsY - 35, 0);
                    // The session best is drawn on the left and the stored best 110 px to its
                    // right; readBestScore reads the store on every frame here.
                    gc5.drawNumber(g, new StringBuffer().append("").append(gc5.bestScore).toString(), menuX + gc5.fontStrip.getHeight() + 10, statsY);
                    gc5.drawNumber(g, new StringBuffer().append("").append(gc5.readBestScore()).toString(), menuX + gc5.fontStrip.getHeight() + 120, statsY);

                    statsY = statsY + (gc5.bestScoreRef.getHeight() / 2 - 12);

                    // The sound button uses selected images at indices 2 and 3 and plain images at
                    // 0 and 1; mode 0 pairs with 3 or 1, and mode 1 with 2 or 0.
                    if (gc5.selectedItem == 1) {
                        if (gc5.soundMode == 0) {
                            g.drawImage(gc5.soundImages[3], menuX + 25, statsY, 0);
                        }

                        if (gc5.soundMode == 1) {
                            g.drawImage(gc5.soundImages[2], menuX + 25, statsY, 0);
                        }
                    } else if (gc5.soundMode == 1) {
                        g.drawImage(gc5.soundImages[0], menuX + 25, statsY, 0);
                    } else if (gc5.soundMode == 0) {
                        g.drawImage(gc5.soundImages[1], menuX + 25, statsY, 0);
                    }

                    // Tutorial and help sit side by side on one row below the sound button.
                    statsY = statsY + (gc5.soundImages[0].getHeight() / 4 + 45);

                    if (gc5.selectedItem == 2) {
                        g.drawImage(gc5.tutorialImages[1], menuX + 15, statsY, 0);
                    } else {
                        g.drawImage(gc5.tutorialImages[0], menuX + 15, statsY, 0);
                    }

                    if (gc5.selectedItem == 3) {
                        g.drawImage(gc5.helpImages[1], menuX + gc5.helpImages[1].getWidth() + gc5.helpImages[1].getHeight(), statsY + 7, 0);
                    } else {
                        g.drawImage(gc5.helpImages[0], menuX + gc5.helpImages[1].getWidth() + gc5.helpImages[1].getHeight(), statsY + 7, 0);
                    }

                    if (gc5.backPressed == 1) {
                        g.drawImage(gc5.backImages[1], gc5.screenWidth - gc5.backImages[0].getWidth(), gc5.screenHeight - gc5.backImages[0].getHeight(), 0);
                    } else {
                        g.drawImage(gc5.backImages[0], gc5.screenWidth - gc5.backImages[0].getWidth(), gc5.screenHeight - gc5.backImages[0].getHeight(), 0);
                    }
                    break;
                }

                case 5: {
                    g.drawImage(menuBackground, 0, 0, 0);
                    // State 5 shows aboutImage centred over the menu background.
                    g.drawImage(aboutImage, getWidth() / 2, getHeight() / 2, 3);

                    if (backPressed == 1) {
                        g.drawImage(backImages[1], screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), 0);
                    } else {
                        g.drawImage(backImages[0], screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), 0);
                    }
                    break;
                }

                case 7: {
                    g.drawImage(menuBackground, 0, 0, 0);
                    // State 7 shows tutorialImage centred over the menu background.
                    g.drawImage(tutorialImage, getWidth() / 2, getHeight() / 2, 3);

                    if (backPressed == 1) {
                        g.drawImage(backImages[1], screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), 0);
                    } else {
                        g.drawImage(backImages[0], screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), 0);
                    }
                    break;
                }

                case 8: {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(adImage, screenWidth / 2, screenHeight / 2, 3);
                    // The skip image is centred at normalized (0.75, -0.85); on a 240 x 320
                    // screen, that is (210, 296).
                    g.drawImage(skipImage, toScreenX(0.75F), toScreenY(-0.85F), 3);
                    break;
                }
            }
        }
    }

    /**
     * A press only highlights or arms a button; pointerReleased performs the action. During play,
     * a press that hits no button fires a shot at once.
     */
    public final void pointerPressed(int x, int y) {
        switch (GameState.state) {
            case 1: {
                int posY = y;
                int posX = x;
                GameCanvas canvas = this;
                // Clearing the selection first means that only a button under the press ends up
                // highlighted.
                selectedItem = 0;

                // The play and options hit boxes start at x = 0 and the exit box at x = 10, each
                // widened by isNearTarget's 5 px tolerance.
                if (isNearTarget(0, (canvas.screenHeight << 1) / 4 + 95, canvas.playImages[0].getWidth(), canvas.playImages[0].getHeight(), posX, posY, 5)) {
                    canvas.selectedItem = 1;
                }

                if (isNearTarget(0, (canvas.screenHeight << 1) / 4 + canvas.playImages[0].getHeight() + 95, canvas.playImages[0].getWidth(), canvas.playImages[0].getHeight(), posX, posY, 5)) {
                    canvas.selectedItem = 2;
                }

                if (isNearTarget(10, (canvas.screenHeight << 1) / 4 + canvas.exitImages[1].getHeight() + canvas.exitImages[1].getHeight() + 95, canvas.exitImages[0].getWidth(), canvas.exitImages[0].getHeight(), posX, posY, 5)) {
                    canvas.selectedItem = 3;
                }

                break;
            }

            case 2:
            case 3:
            case 6: {
                int pY = y;
                int pX = x;
                GameCanvas gameCanvas = this;
                selectedItem = 0;

                // While paused, every press sets inputLocked, and only the pause/resume region
                // sets pausePressed.
                if (gameCanvas.paused == 1) {
                    gameCanvas.inputLocked = 1;

                    // The region uses resumeSelectedImage's size at the bottom-left, the same
                    // place paint draws the pause button.
                    if (isInside(
                            pX, pY,
                            0,
                            gameCanvas.getHeight() - gameCanvas.resumeSelectedImage.getHeight(),
                            gameCanvas.resumeSelectedImage.getWidth(),
                            gameCanvas.resumeSelectedImage.getHeight())) {
                        gameCanvas.inputLocked = 1;
                        gameCanvas.pausePressed = 1;

                        if (gameCanvas.paused == 1) {
                            gameCanvas.repaint();
                        }
                    }
                } else if (isInside(
                        pX, pY,
                        0,
                        gameCanvas.getHeight() - gameCanvas.resumeSelectedImage.getHeight(),
                        gameCanvas.resumeSelectedImage.getWidth(),
                        gameCanvas.resumeSelectedImage.getHeight())) {
                    gameCanvas.inputLocked = 1;
                    gameCanvas.pausePressed = 1;

                    if (gameCanvas.paused == 1) {
                        gameCanvas.repaint();
                    }
                } else if (isNearTarget(
                        gameCanvas.screenWidth - gameCanvas.backImages[0].getWidth(),
                        gameCanvas.screenHeight - gameCanvas.backImages[0].getHeight(),
                        gameCanvas.backImages[0].getWidth() + 10,
                        gameCanvas.backImages[0].getHeight(),
                        pX, pY,
                        5)) {
                    gameCanvas.inputLocked = 1;
                    gameCanvas.backPressed = 1;
                } else if (GameState.state == 2) {
                    if (gameCanvas.paused == 0 && gameCanvas.inputLocked == 0) {
                        gameCanvas.movingLeft = false;
                        gameCanvas.movingRight = false;
                        gameCanvas.movingUp = false;
                        gameCanvas.movingDown = false;

                        // Uses the same 10-frame cooldown as the FIRE key.
                        if (gameCanvas.shotCooldown > 10) {
                            gameCanvas.shotCooldown = 0;
                            gameCanvas.shooterFrame = 0;

                            try {
                                gameCanvas.updateShootSound();
                            } catch (Exception e) {
                            }

                            int ballIndex = gameCanvas.findFreeBall();

                            // The shot starts 20 px past the right edge at screenHeight / 2 +
                            // screenHeight / 12 and is drawn with the basket image.
                            gameCanvas.balls[ballIndex].reset(
                                    gameCanvas.screenWidth + 20,
                                    gameCanvas.screenHeight / 2
                                    + gameCanvas.screenHeight / 12,
                                    gameCanvas.basketImage.getHeight() / 4,
                                    0.0F, 0.0F,
                                    gameCanvas.basketImage,
                                    false, 0);

                            // The crosshair jumps to the tap, and the shot aims at the tap point
                            // itself, while the FIRE key aims half a target size up and left of
                            // the crosshair centre.
                            gameCanvas.aimX = pX;
                            gameCanvas.launchX = pX;
                            gameCanvas.aimY = pY;
                            gameCanvas.launchY = pY;

                            gameCanvas.balls[ballIndex].launch(
                                    15, true,
                                    gameCanvas.launchX,
                                    gameCanvas.launchY);

                            // Stops at -1, the value at which paint ends the round.
                            if (gameCanvas.ammo >= 0) {
                                gameCanvas.ammo--;
                            }
                        }
                    }
                } else if (isInside(
                        pX, pY,
                        gameCanvas.screenWidth / 2 - gameCanvas.nextImage.getWidth() / 2,
                        gameCanvas.screenHeight / 2 + 50 - gameCanvas.nextImage.getHeight() / 2,
                        gameCanvas.nextImage.getWidth(),
                        gameCanvas.nextImage.getHeight())) {
                    // Only highlights the button; the release handles the next round.
                    gameCanvas.resultFlag = 1;
                }

                break;
            }

            case 4: {
                int posY = y;
                int posX = x;
                GameCanvas gc3 = this;

                selectedItem = 0;
                int statsY = gc3.screenHeight - gc3.background.getHeight() + gc3.basketImage.getHeight() + gc3.basketImage.getHeight();
                int menuX = gc3.menuBox.getWidth();
                menuX = (gc3.screenWidth - menuX) / 2;
                menuX = menuX + 5;

                if (isNearTarget(menuX + 25, statsY, gc3.soundImages[0].getWidth(), gc3.soundImages[0].getHeight(), posX, posY, 5)) {
                    gc3.selectedItem = 1;
                }

                statsY = statsY + gc3.bestScoreRef.getHeight();
                statsY = statsY + (gc3.soundImages[0].getHeight() / 4 + 12);

                if (isNearTarget(menuX + 15, statsY, gc3.tutorialImages[0].getWidth(), gc3.tutorialImages[0].getHeight(), posX, posY, 5)) {
                    gc3.selectedItem = 2;
                }

                if (isNearTarget(menuX + gc3.helpImages[1].getWidth() + gc3.helpImages[1].getHeight(), statsY + 5, gc3.helpImages[0].getWidth(), gc3.helpImages[0].getHeight(), posX, posY, 5)) {
                    gc3.selectedItem = 3;
                }

                if (isNearTarget(gc3.screenWidth - gc3.backImages[0].getWidth(), gc3.screenHeight - gc3.backImages[0].getHeight(), gc3.backImages[0].getWidth() + 10, gc3.backImages[0].getHeight(), posX, posY, 5)) {
                    gc3.backPressed = 1;
                }

                break;
            }
            case 5:
                backPressed = 0;

                if (isNearTarget(
                        screenWidth - backImages[0].getWidth(),
                        screenHeight - backImages[0].getHeight(),
                        backImages[0].getWidth() + 10,
                        backImages[0].getHeight(),
                        x, y, 5)) {
                    backPressed = 1;
                }
                break;
            case 7:
                backPressed = 0;

                if (isNearTarget(screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), backImages[0].getWidth() + 10, backImages[0].getHeight(), x, y, 5)) {
                    backPressed = 1;
                }

                break;
            case 8: {
                int py = y;
                int px = x;
                GameCanvas gameCanvas2 = this;
                // The skip area is centred near normalized (0.55, -0.8), with a half-width and
                // half-height padded by 30 and 10 px plus the 5 px tolerance.
                boolean hit = isNearTarget(
                        gameCanvas2.toScreenX(0.55F),
                        gameCanvas2.toScreenY(-0.8F),
                        gameCanvas2.skipImage.getWidth() / 2 + 30,
                        gameCanvas2.skipImage.getHeight() / 2 + 10,
                        px, py, 5);

                if (hit) {
                    GameState.state = 1;
                } else {
                    // A press outside the skip area asks the platform to open a web address.
                    gameCanvas2.openUrl("http://store.ovi.com/publisher/Example%20Studio/");
                }
                break;
            }
        }

    }

    /**
     * Passes the address to MIDlet.platformRequest and ignores any exception it throws.
     */
    private void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
        }
    }

    /**
     * Actions happen on release; the hit tests are repeated here, so a release over a button
     * triggers it whatever the press hit.
     */
    public final void pointerReleased(int x, int y) {
        switch (GameState.state) {
            case 1: {
                selectedItem = 0;

                // startGame already sets state 2; selectedItem is cleared so that no menu button
                // stays highlighted.
                if (isNearTarget(0, (screenHeight << 1) / 4 + 95, playImages[0].getWidth(), playImages[0].getHeight(), x, y, 5)) {
                    selectedItem = 0;
                    startGame();
                    GameState.state = 2;
                }

                if (isNearTarget(0, (screenHeight << 1) / 4 + playImages[0].getHeight() + 95, playImages[0].getWidth(), playImages[0].getHeight(), x, y, 5)) {
                    GameState.state = 4;
                    selectedItem = 0;
                }

                // The exit button builds the ad configuration and calls VservManager.showAtEnd
                // with this midlet.
                if (isNearTarget(10, (screenHeight << 1) / 4 + exitImages[1].getHeight() + exitImages[1].getHeight() + 95, exitImages[0].getWidth(), exitImages[0].getHeight(), x, y, 5)) {

                    selectedItem = 0;
                    configHashTable = new Hashtable();
                    configHashTable.put("staticAdOnlyOnFailure", "false");
                    configHashTable.put("zoneId", "YOUR_ZONE_ID");
                    configHashTable.put("viewMandatory", "true");
                    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                    configHashTable.put("staticAdPosition", "0");
                    configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                    configHashTable.put("showAds", "true");
                    VservManager vservAd = new VservManager(midlet, configHashTable);
                    vservAd.showAtEnd();
                }

                break;
            }
            case 2:
            case 3:
            case 6: {
                // Highlight flags are cleared before the hit tests, so nothing stays highlighted
                // after the finger lifts.
                pausePressed = 0;
                backPressed = 0;
                resultFlag = 0;

                // Releasing on the pause/resume button toggles paused.
                if (isInside(x, y, 0, getHeight() - resumeSelectedImage.getHeight(), resumeSelectedImage.getWidth(), resumeSelectedImage.getHeight())) {
                    inputLocked = 1;
                    pausePressed = 0;

                    if (paused == 0) {
                        paused = 1;
                        repaint();
                    } else {
                        paused = 0;
                    }
                }

                // Back unpauses, highlights play and returns to the button screen; round, score
                // and catches stay in their fields.
                if (isNearTarget(screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), backImages[0].getWidth() + 10, backImages[0].getHeight(), x, y, 5)) {
                    if (paused != 0) {
                        paused = 0;
                        repaint();
                    }

                    selectedItem = 1;
                    backPressed = 0;
                    inputLocked = 0;
                    GameState.state = 1;
                } else if (GameState.state == 2) {
                    inputLocked = 0;
                } else if (isInside(x, y, screenWidth / 2 - nextImage.getWidth() / 2, screenHeight / 2 + 50 - nextImage.getHeight() / 2, nextImage.getWidth(), nextImage.getHeight())) {
                    if (catches >= catchGoal && round == 7) {
                        backPressed = 0;
                        GameState.state = 1;
                    } else {
                        resultFlag = 0;
                        nextRound();
                    }
                }

                break;
            }
            case 4: {


                selectedItem = 0;
                // Uses the same anchor as paint's options layout; the vertical offsets for the
                // lower row are computed separately below.
                int menuY = screenHeight - background.getHeight() + basketImage.getHeight() + basketImage.getHeight();
                int menuX = menuBox.getWidth();
                menuX = (screenWidth - menuX) / 2;
                selectedItem = 0;
                backPressed = 0;
                menuX = menuX + 5;
                if (isNearTarget(menuX + 25, menuY, soundImages[0].getWidth(), soundImages[0].getHeight(), x, y, 5)) {
                    selectedItem = 0;

                    if (soundMode == 0) {
                        soundMode = 1;
                    } else {
                        soundMode = 0;
                    }

                    // The shared GameState.soundOn flag is flipped together with soundMode.
                    GameState.soundOn = !GameState.soundOn;
                }

                // The tutorial and help row is tested at anchor + bestScoreRef height + a quarter
                // of the sound image height + 12.
                menuY += bestScoreRef.getHeight();
                menuY += soundImages[0].getHeight() / 4 + 12;

                if (isNearTarget(menuX + 15, menuY, tutorialImages[0].getWidth(), tutorialImages[0].getHeight(), x, y, 5)) {
                    selectedItem = 0;
                    // The tutorial button leads to state 5, which draws aboutImage.
                    GameState.state = 5;
                }

                if (isNearTarget(menuX + helpImages[1].getWidth() + helpImages[1].getHeight(), menuY + 5, helpImages[0].getWidth(), helpImages[0].getHeight(), x, y, 5)) {
                    selectedItem = 0;
                    // The help button leads to state 7, which draws tutorialImage.
                    GameState.state = 7;
                }

                if (isNearTarget(screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), backImages[0].getWidth() + 10, backImages[0].getHeight(), x, y, 5)) {
                    backPressed = 0;
                    // Back returns to the button screen from options.
                    GameState.state = 1;
                }

                break;
            }
            case 5:
                backPressed = 0;

                // States 5 and 7 return to options on back.
                if (isNearTarget(screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), backImages[0].getWidth() + 10, backImages[0].getHeight(), x, y, 5)) {
                    backPressed = 0;
                    GameState.state = 4;
                }

                break;
            case 7:
                backPressed = 0;

                if (isNearTarget(screenWidth - backImages[0].getWidth(), screenHeight - backImages[0].getHeight(), backImages[0].getWidth() + 10, backImages[0].getHeight(), x, y, 5)) {
                    backPressed = 0;
                    GameState.state = 4;
                }
                break;
        }

    }

    /**
     * Each state first handles the portable game action, then the raw key code; code -7 leaves the
     * current screen in every state that handles it.
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (GameState.state) {
            case 1:
                switch (gameAction) {
                    // UP and DOWN wrap within 1 to 3: UP at 1 gives 3, and DOWN at 3 gives 1.
                    case UP:
                        if (selectedItem != 1) {
                            --selectedItem;
                            break;
                        } else {
                            selectedItem = 3;
                            break;
                        }

                    case DOWN:
                        if (selectedItem != 3) {
                            ++selectedItem;
                            break;
                        } else {
                            selectedItem = 1;
                            break;
                        }

                    // The branches run in sequence; each branch resets selectedItem to a value
                    // that stops the later ifs from matching (play leaves 0, options leaves 1).
                    case FIRE:
                        if (selectedItem == 1) {
                            selectedItem = 0;
                            startGame();
                            GameState.state = 2;
                        }

                        if (selectedItem == 2) {
                            selectedItem = 1;
                            GameState.state = 4;
                        }

                        if (selectedItem == 3) {
                            configHashTable = new Hashtable();
                            configHashTable.put("staticAdOnlyOnFailure", "false");
                            configHashTable.put("zoneId", "YOUR_ZONE_ID");
                            configHashTable.put("viewMandatory", "true");
                            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                            configHashTable.put("staticAdPosition", "0");
                            configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                            configHashTable.put("showAds", "true");
                            VservManager vservAd = new VservManager(midlet, configHashTable);
                            vservAd.showAtEnd();

                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Every path returns here, so control never falls into the play case below.
                switch (keyCode) {
                    case -7:
                        configHashTable = new Hashtable();
                        configHashTable.put("staticAdOnlyOnFailure", "false");
                        configHashTable.put("zoneId", "YOUR_ZONE_ID");
                        configHashTable.put("viewMandatory", "true");
                        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                        configHashTable.put("staticAdPosition", "0");
                        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                        configHashTable.put("showAds", "true");
                        VservManager vservAd = new VservManager(midlet, configHashTable);
                        vservAd.showAtEnd();
                        return;
                    default:
                        return;
                }

            // Arrow keys work only when input is not locked; each sets one movement flag and
            // clears the others.
            case 2:
                if (inputLocked == 0) {
                    switch (gameAction) {
                        case UP:
                            movingLeft = false;
                            movingRight = false;
                            movingUp = true;
                            movingDown = false;
                            break;
                        case LEFT:
                            movingLeft = true;
                            movingRight = false;
                            movingUp = false;
                            movingDown = false;
                            break;
                        case RIGHT: {
                            movingLeft = false;
                            movingRight = true;
                            movingUp = false;
                            movingDown = false;
                            break;
                        }
                        case DOWN:
                            movingLeft = false;
                            movingRight = false;
                            movingUp = false;
                            movingDown = true;
                            break;
                        // FIRE stops crosshair movement and fires from the same start point as a
                        // tap.
                        case FIRE:
                            if (shotCooldown > 10) {
                                shotCooldown = 0;
                                shooterFrame = 0;
                                movingLeft = false;
                                movingRight = false;
                                movingUp = false;
                                movingDown = false;
                                try {
                                    updateShootSound();
                                } catch (MediaException error) {
                                    error.printStackTrace();
                                }
                                int index = findFreeBall();
                                balls[index].reset(screenWidth + 20, screenHeight / 2 + screenHeight / 12, basketImage.getHeight() / 4, 0.0F, 0.0F, basketImage, false, 0);
                                launchX = aimX;
                                launchY = aimY;
                                // Aims at aimX and aimY minus half the target image size, which is
                                // the crosshair image's top-left corner.
                                balls[index].launch(15, true, launchX - targetImage.getWidth() / 2, launchY - targetImage.getHeight() / 2);
                                if (ammo >= 0) {
                                    --ammo;
                                }
                            }
                    }
                }

                switch (keyCode) {
                    // Code -7 unpauses and calls startGame, which sets state 2; the state is then
                    // overwritten to 1, so the next play starts from round 1.
                    case -7:
                        if (paused != 0) {
                            paused = 0;
                            repaint();
                        }
                        selectedItem = 1;
                        startGame();
                        GameState.state = 1;
                        return;
                    // Code -6 toggles pause and locks input together, so arrow keys and FIRE are
                    // ignored while paused.
                    case -6:
                        if (paused == 0) {
                            paused = 1;
                            inputLocked = 1;
                            repaint();
                            return;
                        }
                        paused = 0;
                        inputLocked = 0;
                        return;
                    default:
                        return;
                }

            case 3: {
                switch (gameAction) {
                    case FIRE:
                        // A retry clears the total score before nextRound replays the failed
                        // round.
                        resultFlag = 0;
                        totalScore = 0;
                        nextRound();
                        break;
                    default:

                }
                switch (keyCode) {
                    case -7:
                        selectedItem = 1;
                        backPressed = 0;
                        GameState.state = 1;
                        return;
                    default:
                        return;
                }
            }
            case 4:
                // Options layout: item 1 is alone on the top row, and items 2 and 3 share the
                // bottom row. UP from 2 or 3 goes to 1, DOWN from 1 goes to 2, and LEFT or RIGHT
                // swaps 2 and 3.
                switch (gameAction) {
                    case UP:
                        if (selectedItem == 2 || selectedItem == 3) {
                            selectedItem = 1;
                        }
                        break;
                    case LEFT:
                        if (selectedItem != 1) {
                            if (selectedItem != 2) {
                                --selectedItem;
                            } else if (selectedItem == 2) {
                                selectedItem = 3;
                            }
                        }

                        break;
                    case RIGHT:
                        if (selectedItem != 1) {
                            if (selectedItem != 3) {
                                ++selectedItem;
                            } else if (selectedItem == 3) {
                                selectedItem = 2;
                            }
                        }

                        break;
                    case DOWN:
                        if (selectedItem == 1) {
                            selectedItem = 2;
                        }

                        break;
                    case FIRE:
                        // FIRE on item 1 flips soundMode only; the other items open their pages.
                        switch (selectedItem) {
                            case 1:
                                if (soundMode == 0) {
                                    soundMode = 1;
                                } else {
                                    soundMode = 0;
                                }
                                break;
                            case 2:
                                GameState.state = 5;
                                break;
                            case 3:
                                GameState.state = 7;
                                break;
                            default:
                                break;
                        }

                        break;
                    default:
                }

                switch (keyCode) {
                    case -7:
                        backPressed = 0;
                        selectedItem = 1;
                        GameState.state = 1;
                        return;
                    default:
                        return;
                }
            case 5:
                switch (gameAction) {
                    case FIRE:
                        // FIRE or -7 on this page returns to options with item 1 highlighted.
                        GameState.state = 4;
                        selectedItem = 1;
                        break;
                    default:

                }
                switch (keyCode) {
                    case -7:
                        backPressed = 0;
                        selectedItem = 1;
                        GameState.state = 4;
                        return;
                    default:
                        break;
                }
                break;
            case 6:
                switch (gameAction) {
                    case FIRE:
                        // Same rule as the result button's release: round 7 passed goes to the
                        // button screen, and anything else calls nextRound.
                        if (catches >= catchGoal && round == 7) {
                            selectedItem = 1;
                            backPressed = 0;
                            GameState.state = 1;
                        } else {
                            resultFlag = 0;
                            nextRound();
                        }
                        break;
                    default:

                }
                switch (keyCode) {
                    case -7:
                        selectedItem = 1;
                        backPressed = 0;
                        GameState.state = 1;
                        return;
                    default:
                        return;
                }
            case 7:
                switch (gameAction) {
                    case FIRE:
                        GameState.state = 4;
                        selectedItem = 1;
                        break;
                    default:

                }
                switch (keyCode) {
                    case -7:
                        backPressed = 0;
                        selectedItem = 1;
                        GameState.state = 4;
                        return;
                    default:
                        return;
                }
            case 8:
                // Raw key code 8 opens the same web address as a press outside the skip area.
                switch (keyCode) {
                    case 8:
                        openUrl("http://store.ovi.com/publisher/Example%20Studio/");
                        break;
                    default:
                }
                switch (keyCode) {
                    case -7:
                        GameState.state = 1;
                        return;
                    default:
                        return;
                }
            default:
                return;

        }

    }

    /**
     * During play, releasing any arrow key clears every movement flag, which stops the crosshair.
     */
    public final void keyReleased(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (GameState.state) {
            case 2:
                switch (gameAction) {
                    case UP:
                        movingLeft = false;
                        movingRight = false;
                        movingUp = false;
                        movingDown = false;
                        break;
                    case LEFT:
                        movingLeft = false;
                        movingRight = false;
                        movingUp = false;
                        movingDown = false;
                        break;
                    case RIGHT:
                        movingLeft = false;
                        movingRight = false;
                        movingUp = false;
                        movingDown = false;
                        break;
                    case DOWN:
                        movingLeft = false;
                        movingRight = false;
                        movingUp = false;
                        movingDown = false;
                    default:
                        break;
                }

            default:
        }

    }

    /**
     * Draws text one glyph per character at a fixed pitch equal to glyph 0's width. "12:15" uses
     * glyphs 1, 2, 10, 1 and 5, because ':' is code 58. Characters outside '0' to ':' are skipped
     * but still take up a slot, so "-1" leaves a blank before the 1.
     */
    private void drawNumber(Graphics graphics, String text, int x, int y) {
        for (int index = 0; index < text.length(); ++index) {
            int digit = text.charAt(index);
            digit -= 48;

            if (digit >= 0 && digit < 11) {
                graphics.drawImage(digitImages[digit], x + index * digitImages[0].getWidth(), y, 0);
            }
        }

    }

    // a ball below the screen is free for reuse; falls back to the first one
    private int findFreeBall() {
        // Scans from index 0, so the lowest parked ball is reused first.
        for (int i = 0; i < balls.length; i++) {
            if (balls[i].position.y > screenHeight) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Parks the ball at twice the screen size, with zero radius and velocity and its sprite kept,
     * so findFreeBall sees it as free.
     */
    private void freeBall(int index) {
        balls[index].reset(screenWidth << 1, screenHeight << 1, 0.0F, 0.0F, 0.0F, balls[index].sprite, false, 0);
    }

    /**
     * Draws and frees the balls in one pass, then tests each pair of balls for a shot meeting a
     * falling object. A hit found in this frame is parked during the next frame's draw pass, after
     * being drawn once more.
     */
    private void drawBalls(Graphics graphics) {

        if (balls.length > 0) {
            for (int i = 0; i < balls.length; i++) {
                balls[i].draw(graphics);

                if (!balls[i].thrown) {
                    if (balls[i].kind == 0) {
                        // Falling objects cycle through seven frames using age mod 7 and are drawn
                        // centred on their positions.
                        graphics.drawImage(fruitImages[balls[i].age % fruitImages.length], (int) balls[i].position.x - fruitImages[0].getWidth() / 2, (int) balls[i].position.y - fruitImages[0].getHeight() / 2, 0);

                    }

                    if (balls[i].kind == 1) {
                        graphics.drawImage(altFruitImages[balls[i].age % fruitImages.length], (int) balls[i].position.x - fruitImages[0].getWidth() / 2, (int) balls[i].position.y - fruitImages[0].getHeight() / 2, 0);

                    }

                    if (balls[i].kind == 2) {
                        graphics.drawImage(chickImages[balls[i].age % fruitImages.length], (int) balls[i].position.x - chickImages[0].getWidth() / 2, (int) balls[i].position.y - chickImages[0].getHeight() / 2, 0);

                    }
                }
                // Balls flagged as hit in the previous collision pass are parked here.
                if (balls[i].hit) {
                    freeBall(i);
                }
            }
        }

        if (balls.length > 0) {
            for (int i = 0; i < balls.length; ++i) {
                if (balls.length == 1 && circlesOverlap((float) balls[i].position.x, (float) balls[i].position.y, balls[i].radius, balls[i].touchX, balls[i].touchY, balls[i].radius) && balls[i].thrown) {
                    balls[i].velocity.x = 0.0D;
                    balls[i].velocity.y = 0.0D;
                    balls[i].ticks++;
                    if (balls[i].ticks == 5) {
                        balls[i].hit = true;
                    }
                }

                // Starting j at i + 1 visits each unordered pair once.
                for (int j = i + 1; j < balls.length; ++j) {
                    // only pairs of one shot and one falling object can collide
                    if ((!balls[j].thrown || !balls[i].thrown) && (balls[j].thrown || balls[i].thrown)) {
                        // A shot whose circle overlaps its touch point has arrived. It stops, and
                        // its ticks counter rises on each qualifying check until it equals 2,
                        // which flags it as hit.
                        if (circlesOverlap((float) balls[i].position.x, (float) balls[i].position.y, balls[i].radius, balls[i].touchX, balls[i].touchY, balls[i].radius) && balls[i].thrown) {
                            balls[i].velocity.x = 0.0D;
                            balls[i].velocity.y = 0.0D;
                            balls[i].ticks++;
                            if (balls[i].ticks == 2) {
                                balls[i].hit = true;
                            }

                            // Contact is tested only after the shot has stopped. A kind 2 object
                            // in the pair adds 3 catches, a kind 1 object costs one ammo, and
                            // anything else adds 1 catch.
                            if (balls[i].collideWith(balls[j])) {
                                if (balls[j].kind != 2 && balls[i].kind != 2) {
                                    if (balls[j].kind != 1 && balls[i].kind != 1) {
                                        ++catches;
                                    } else if (ammo >= 0) {
                                        --ammo;
                                    }
                                } else {
                                    catches += 3;
                                }

                                try {
                                    updateCatchSound();
                                } catch (Exception e) {
                                }

                                // The caught object is stopped and moved onto the shot, and both
                                // are flagged so that the next draw pass parks them.
                                balls[j].velocity.x = 0.0D;
                                balls[j].velocity.y = 0.0D;
                                balls[j].position.x = balls[i].position.x;
                                balls[j].position.y = balls[i].position.y;
                                balls[i].hit = true;
                                balls[j].hit = true;
                            }
                        } else if (circlesOverlap((float) balls[j].position.x, (float) balls[j].position.y, balls[j].radius, balls[j].touchX, balls[j].touchY, balls[j].radius) && balls[j].thrown) {
                            balls[j].velocity.x = 0.0D;
                            balls[j].velocity.y = 0.0D;
                            balls[j].ticks++;
                            if (balls[j].ticks == 2) {
                                balls[j].hit = true;
                            }
                            if (balls[i].collideWith(balls[j])) {
                                if (balls[j].kind != 2 && balls[i].kind != 2) {
                                    if (balls[j].kind == 1 || balls[i].kind == 1) {
                                        if (ammo > 0) {
                                            --ammo;
                                        }
                                    } else {
                                        ++catches;
                                    }
                                } else {
                                    catches += 3;
                                }

                                try {
                                    updateCatchSound();
                                } catch (Exception e) {
                                }

                                balls[i].velocity.x = 0.0D;
                                balls[i].velocity.y = 0.0D;
                                balls[i].position.x = balls[j].position.x;
                                balls[i].position.y = balls[j].position.y;
                                balls[i].hit = true;
                                balls[j].hit = true;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Resets the score and sets round to 0, so nextRound raises it to 1 and applies the round 1
     * settings.
     */
    private void startGame() {
        totalScore = 0;
        round = 0;
        nextRound();
    }

    /**
     * Centres the crosshair, parks every ball, enters play and chooses the next round's settings
     * from the catches of the round just finished.
     */
    private void nextRound() {
        aimX = getWidth() / 2;
        aimY = getHeight() / 2;

        for (int i = 0; i < balls.length; i++) {
            freeBall(i);
        }

        GameState.state = 2;
        secondTick = 0;
        ++round;
        // a lost round, or one past the last, is played again
        if (catches < catchGoal && round != 1 || round > 7) {
            totalScore = 0;
            round--;
        }

        // Per-round catch goal, time and ammo; for example, round 4 needs 25 catches in 65 time
        // units with 35 shots.
        if (round == 1) {
            catchGoal = 10;
            timeLeft = 60;
            ammo = 20;
        } else if (round == 2) {
            catchGoal = 15;
            timeLeft = 55;
            ammo = 25;
        } else if (round == 3) {
            catchGoal = 20;
            timeLeft = 60;
            ammo = 30;
        } else if (round == 4) {
            catchGoal = 25;
            timeLeft = 65;
            ammo = 35;
        } else if (round == 5) {
            catchGoal = 28;
            timeLeft = 70;
            ammo = 35;
        } else if (round == 6) {
            catchGoal = 30;
            timeLeft = 75;
            ammo = 36;
        } else if (round == 7) {
            catchGoal = 30;
            timeLeft = 80;
            ammo = 35;
        }
        // Catches are cleared only after the repeat test above, which needs the finished round's
        // count.
        catches = 0;
        secondTick = 0;
        inputLocked = 0;
    }

    /**
     * Uses strict comparisons, so edge pixels miss: a box from x = 0 with width 50 accepts only x
     * from 1 to 49.
     */
    private static boolean isInside(int x, int y, int posX, int posY, int width, int height) {
        if (x > posX && x < posX + width) {
            if (y > posY && y < posY + height) {
                return true;
            }
            return false;
        }
        return false;
    }

    // rectangle hit test with a fixed 5 pixel tolerance
    private static boolean isNearTarget(int x, int y, int width, int height, float touchX, float touchY, int margin) {
        // Compares the distance from the rectangle's centre with its half-size plus 5; a 100 px
        // wide box at x = 0 accepts touchX from -5 to 105.
        if (Math.abs(touchX - (x + width / 2)) <= width / 2 + 5 && Math.abs(touchY - (y + height / 2)) <= height / 2 + 5) {
            return true;
        }
        return false;
    }

    /**
     * Overlap needs the centre distance to be strictly below the sum of the radii, so circles that
     * only touch do not count.
     */
    private static boolean circlesOverlap(float x1, float y1, float r1, float x2, float y2, float r2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        if ((float) Math.sqrt(dx * dx + dy * dy) < r1 + r2) {
            return true;
        }
        return false;
    }

    // the last stored record holds the saved best score
    private int readBestScore() {
        // Walks record IDs from 1 up to the record count, growing the buffer when a record is
        // longer than 5 bytes and parsing each record as decimal text. Any exception, including a
        // null store or a non-numeric record, stops the walk and leaves the last parsed value.
        try {
            byte[] byteArray = new byte[5];
            int recordId = 1;
            while (recordId <= this.recordStore.getNumRecords()) {
                if (this.recordStore.getRecordSize(recordId) > byteArray.length) {
                    byteArray = new byte[this.recordStore.getRecordSize(recordId)];
                }
                int byteArraySizeOut = this.recordStore.getRecord(recordId, byteArray, 0);
                this.storedBest = Integer.parseInt(new String(byteArray, 0, byteArraySizeOut));
                ++recordId;
            }
        } catch (Exception exception) {
        }
        return this.storedBest;
    }

    private static void deleteSavedScores() {
        // RecordStore.listRecordStores returns null when this suite owns no stores, so the delete
        // is attempted only when some store exists; any exception is ignored.
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore("Hancatch");
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Appends the score text's bytes as a new record, which readBestScore then returns as the last
     * record; failures are ignored.
     */
    private void saveScore(String text) {
        byte[] byteArray = text.getBytes();
        try {
            this.recordStore.addRecord(byteArray, 0, byteArray.length);
        } catch (Exception exception) {
        }
    }

    /**
     * Mode 0 starts the catch player and mode 1 stops it; a MediaException reaches the caller,
     * which ignores it.
     */
    private void updateCatchSound() throws MediaException {
        if (this.soundMode == 0) {
            this.catchSound.start();
        }

        if (this.soundMode == 1) {
            this.catchSound.stop();
        }

    }

    /**
     * Same pattern as updateCatchSound for the shot player; the key path prints a MediaException,
     * while the tap path ignores it.
     */
    private void updateShootSound() throws MediaException {
        if (soundMode == 0) {
            shootSound.start();
        }

        if (soundMode == 1) {
            shootSound.stop();
        }

    }

    /**
     * Sets the game's pace: all movement and timing happen in paint, so each 25 ms sleep plus
     * repaint is one game step. While paused, it stops both players on each pass and requests no
     * repaint.
     */
    public final void run() {
        while (true) {
            try {
                if (paused == 0) {
                    Thread.sleep(25);
                    repaint();
                } else {
                    catchSound.stop();
                    shootSound.stop();
                }
            } catch (Exception ex) {
            }
        }
    }

    // maps -1..1 to screen coordinates
    private int toScreenX(float x) {
        // Maps -1 to 0 and 1 to the screen width; on a 240 px screen, 0.55 maps to 186.
        return (int) ((x + 1.0F) * screenWidth / 2.0F);
    }

    /**
     * The y axis is flipped: 1 maps to the top and -1 to the bottom, so -0.8 on a 320 px screen is
     * y = 288.
     */
    private int toScreenY(float y) {
        return (int) ((1.0F - y) * screenHeight / 2.0F);
    }
}
