/*
 * Runs one round of a scrolling tube game in which a player sprite slides sideways while up to ten
 * notes travel along a curved track. The constructor stores the round settings and calls reset,
 * which refills the ten-slot note ring and starts the music. Each update then advances scroll,
 * speed, player motion, collisions and the countdown, and paint draws whatever update computed. A
 * positive mode is a timed round judged against targetHits; a negative mode runs until the
 * inherited progress value reaches 7 and then records a high score. The key handlers steer, close
 * messages, and leave for another screen by setting next and finished.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PlayScreen extends Screen {
    // Sprite frame tables: six values per frame (x, y, width, height, anchor x, anchor y)
    static final short[] idleFrames = new short[] { 24, 189, 18, 18, 10, 9, 76, 207, 18, 17, 9, 9, 94, 207, 18, 17, 8, 9, 42, 189, 18, 18, 8, 9, 112, 207, 18, 17, 8, 9, 130, 207, 18, 17, 9, 9, 60, 189, 18, 18, 10, 9, 0, 225, 18, 17, 10, 9 };
    static final short[] turnFrames = new short[] { 0, 207, 17, 18, 9, 9, 51, 207, 17, 18, 9, 9 };
    static final short[] hitFrames = new short[] { 17, 207, 17, 18, 10, 9, 96, 189, 18, 18, 10, 10, 18, 225, 18, 17, 10, 10, 114, 189, 18, 18, 9, 10, 36, 225, 18, 17, 9, 10, 132, 189, 18, 18, 9, 9, 34, 207, 17, 18, 8, 9, 78, 189, 18, 18, 10, 9 };
    static final short[] noteFrames = new short[] { 87, 51, 12, 12, 6, 6, 83, 258, 8, 13, 4, 7, 146, 176, 2, 13, 1, 7, 91, 258, 8, 13, 4, 7, 87, 39, 12, 12, 6, 6, 123, 61, 13, 12, 7, 6, 36, 258, 11, 13, 9, 7, 47, 258, 9, 13, 8, 7, 99, 258, 8, 13, 7, 7, 56, 258, 9, 13, 7, 7, 65, 258, 9, 13, 7, 7, 97, 242, 8, 15, 6, 7, 107, 258, 8, 13, 7, 7, 74, 258, 9, 13, 8, 7, 140, 35, 12, 26, 6, 13, 122, 36, 18, 25, 9, 13, 105, 242, 14, 14, 7, 7, 139, 255, 10, 12, 6, 7, 73, 61, 12, 12, 6, 6, 123, 258, 8, 13, 4, 7, 144, 176, 2, 13, 1, 7, 131, 258, 8, 13, 4, 7, 61, 61, 12, 12, 6, 6, 99, 61, 13, 12, 7, 6 };
    /**
     * First noteFrames frame for each note type; type 2, for example, starts at frame 6. Type 0
     * marks an empty or collected slot and is never drawn.
     */
    static final short[] noteBase = new short[] { 0, 0, 6, 14, 15, 16, 17, 18 };
    /**
     * Number of frames per type, used as the modulus in paint, so type 2 cycles through frames 6
     * to 13. The 0 for type 0 is safe only because paint skips slots of type 0.
     */
    static final short[] noteAnimLength = new short[] { 0, 6, 8, 1, 1, 1, 1, 6 };
    Font hudFont;
    byte[] musicData;
    Image tubeImage;
    Image borderImage;
    Image noteSheet;
    int targetHits;
    int levelIndex;
    int frameCount;
    int tick;
    int hitFrame;
    int offsetX;
    int lineY;
    /**
     * -4 or 4 while a steering key is held, otherwise 0; update scales it into sideways motion and
     * paint picks the turn frame from it.
     */
    int turnDir;
    int blinkFrame;
    // positive: timed round with a hit target; negative: endless round
    int mode;
    /**
     * Decremented once per update and shown divided by ten, so 59 displays as 5.
     */
    int timeLeft;
    int scrollPos;
    int speed;
    int speedTimer;
    int nextNoteIndex;
    /**
     * These five parallel arrays form a ring of ten note slots. Note index i always lives in slot
     * i % 10, so a passed note's slot is refilled by index i + 10.
     */
    int[] noteTypes;
    int[] noteOffsetX;
    int[] noteTime;
    int[] noteX;
    int[] noteY;
    int hitCount;
    int noteType;
    /**
     * 0 while steering freely; 2 or -2 while a bounce from a type 4 note steps hitFrame up or
     * down.
     */
    int turnState;
    boolean roundOver;
    boolean fastMode;
    int fixedType;
    /**
     * Slot of the most recently touched note, so a note that stays in contact over several updates
     * counts only once toward progress and the endless timer refill.
     */
    int lastNote;
    /**
     * Rank returned by insertScore; it picks the closing message and is passed on to
     * HighScoresScreen.
     */
    int result;
    boolean paused;

    PlayScreen(Screen parent, int levelIndex, int mode, int noteType, int fixedType, boolean fastMode, int targetHits) {
        this.hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.noteTypes = new int[10];
        this.noteOffsetX = new int[10];
        this.noteTime = new int[10];
        this.noteX = new int[10];
        this.noteY = new int[10];
        this.parent = parent;
        this.levelIndex = levelIndex;
        // Stored times ten so it can seed timeLeft directly; a negative mode stays negative and
        // marks an endless round.
        this.mode = mode * 10;
        this.targetHits = targetHits;
        this.frameDelay = 100L;
        this.fastMode = fastMode;
        this.fixedType = fixedType;
        this.noteType = noteType;
        this.borderImage = LoadingScreen.loadImage("border");
        // Levels 0 and 5 load the tube with the "blue" palette; every other level passes null.
        this.tubeImage = LoadingScreen.loadPaletteImage("tube", levelIndex != 0 && levelIndex != 5 ? null : "blue");
        this.noteSheet = GameCanvas.images[1];
        this.musicData = GameCanvas.loadMidi("sliding");
        if (this.mode > 0) {
            this.playSequence(Screen.goalMessages[levelIndex], this.targetHits);
        } else if (Screen.tipCounts[levelIndex] < 2) {
            // Endless rounds show the level tip only while its count is below 2. The count is
            // static, so it carries over from one round to the next.
            ++Screen.tipCounts[levelIndex];
            this.showMessage(Screen.strings[Screen.tipMessages[levelIndex]]);
        }
        // reset has to come last because it ends in onShow, which plays the musicData loaded
        // above.
        this.reset();
    }

    void reset() {
        this.nextNoteIndex = 0;
        this.hitCount = 0;
        this.turnDir = 0;
        this.frameCount = 0;
        this.tick = 0;
        this.hitFrame = 0;
        this.roundOver = false;
        this.blinkFrame = 0;
        this.offsetX = 0;
        this.scrollPos = 0;
        this.speedTimer = 0;
        this.turnState = 0;
        this.lineY = 37;
        this.speed = 2;
        // Timed rounds start from their limit; endless rounds start from a full idle countdown of
        // 59.
        this.timeLeft = ((this.mode < 0) ? 59 : this.mode);
        this.lastNote = -1;
        this.paused = false;
        // Fills all ten slots with note indices 0 to 9, which sit at track times 30 to 120.
        for (int i = 0; i < 10; ++i) {
            this.spawnNote(i);
        }
        // Queues the start prompt only if the constructor has not already left a goal or tip
        // message pending.
        if (this.lines == null) {
            this.setText(null, Screen.strings[4]);
        }
        this.onShow();
    }

    void spawnNote(final int i) {
        // The bound is 6 in fastMode and 5 otherwise. Values below 3 give the collectible type, 3
        // and 4 give types 3 and 4 unless fixedType replaces them, and any higher value gives a
        // type 5 speed note.
        final int rand = this.nextRandom(this.fastMode ? 6 : 5);
        final int slot = i % 10;
        if (rand < 3) {
            this.noteTypes[slot] = this.noteType;
        } else if (rand == 3) {
            if (this.fixedType == 0) {
                this.noteTypes[slot] = 3;
            } else {
                this.noteTypes[slot] = this.fixedType;
            }
        } else if (rand == 4) {
            if (this.fixedType == 0) {
                this.noteTypes[slot] = 4;
            } else {
                this.noteTypes[slot] = this.fixedType;
            }
        } else {
            this.noteTypes[slot] = 5;
        }
        this.noteOffsetX[slot] = (this.nextRandom(3) - 1) * 29;
        // Notes are spaced 10 track units apart, so index 0 sits at 30 and index 12 at 150.
        this.noteTime[slot] = 30 + i * 10;
        // A note is placed only while its time lies within 40 units ahead of scrollPos. That
        // difference goes into Screen.cos and Screen.sin, each product is shifted right by 8, and
        // x is moved by the note's lane offset.
        if (this.noteTime[slot] >= this.scrollPos && this.noteTime[slot] < this.scrollPos + 40) {
            final int arg = this.noteTime[slot] - this.scrollPos;
            this.noteX[slot] = 74 + this.noteOffsetX[slot] - 280 + (280 * Screen.cos(arg) >> 8);
            this.noteY[slot] = 35 + 280 * Screen.sin(arg) >> 8;
        }
    }

    @Override
    void update() {
        // Order matters here: pausing freezes everything, pending message lines reveal one step
        // per update and block play, and a finished round stops updating.
        if (this.paused) {
            return;
        }
        if (this.lines != null) {
            this.revealNext();
            return;
        }
        if (this.roundOver) {
            return;
        }
        ++this.frameCount;
        // speedLevel is added to every scroll step and passed to the score table, so play speeds up
        // every 2000 updates.
        if (this.frameCount % 2000 == 0) {
            ++this.speedLevel;
        }
        // tick drives the border animation and advances by 1 when play is slowed.
        this.tick += ((this.speed >= 2) ? 2 : 1);
        if (this.turnState == 0) {
            // Free steering loops the idle frames 0 to 7 and moves sideways by turnDir*speed*2/3,
            // for example 4*2*2/3 = 5 pixels at normal speed.
            this.hitFrame = (((this.hitFrame += 1) >= 8) ? 0 : this.hitFrame);
            this.offsetX += this.turnDir * this.speed * 2 / 3;
        } else {
            // Once hitFrame leaves 0..7 the bounce ends and speed returns to 2. This is the only
            // way a type 4 slowdown ends, because that note sets speedTimer to 0.
            this.hitFrame += this.turnState;
            if (this.hitFrame >= 8 || this.hitFrame < 0) {
                this.hitFrame = 0;
                this.speed = 2;
                this.turnState = 0;
            }
            // During a bounce, turnState pushes 2 pixels per update and a held key adds only
            // turnDir/4, which is 1 or -1.
            this.offsetX += this.turnDir / 4 + this.turnState;
        }
        // Keeps the player centre, drawn at 68 + offsetX, between 29 and 107.
        this.offsetX = ((this.offsetX < -39) ? -39 : ((this.offsetX > 39) ? 39 : this.offsetX));
        this.blinkFrame = (((this.blinkFrame += 1) >= 8) ? 0 : this.blinkFrame);
        this.scrollPos += this.speed + this.speedLevel;
        // Starting from a speedTimer of 0, the decrement goes negative and never reaches 0 here.
        if (this.speed != 2 && --this.speedTimer == 0) {
            this.speed = 2;
        }
        // Index i sits at time 30 + 10i, so toIndex counts the indices now behind the scroll. For
        // example, scrollPos 55 gives toIndex 2, and indices 0 and 1 are respawned in the same
        // slots as 10 and 11 at times 130 and 140.
        if (this.scrollPos >= 30) {
            final int toIndex = (this.scrollPos - 30) / 10;
            for (int i = this.nextNoteIndex; i < toIndex; ++i) {
                this.spawnNote(i + 10);
            }
            this.nextNoteIndex = toIndex;
        }
        for (int arg = 0; arg < 10; ++arg) {
            final int slot = (this.nextNoteIndex + arg) % 10;
            if (this.noteTime[slot] >= this.scrollPos && this.noteTime[slot] < this.scrollPos + 40) {
                final int dx = this.noteTime[slot] - this.scrollPos;
                this.noteX[slot] = 74 + this.noteOffsetX[slot] - 280 + (280 * Screen.cos(dx) >> 8);
                this.noteY[slot] = 35 + 280 * Screen.sin(dx) >> 8;
                // The hit box reaches 18 pixels above and below lineY and 15 pixels either side of
                // the player centre; slots of type 0 are ignored.
                if (this.noteTypes[slot] > 0 && this.lineY + 18 > this.noteY[slot] && this.lineY - 18 < this.noteY[slot] && 68 + this.offsetX + 15 > this.noteX[slot] && 68 + this.offsetX - 15 < this.noteX[slot]) {
                    // Collecting clears the slot so it counts only once. Every 50th collection
                    // also lowers progress by one step when progress is above 0.
                    if (this.noteTypes[slot] == this.noteType) {
                        this.noteTypes[slot] = 0;
                        ++this.hitCount;
                        if (this.hitCount % 50 == 0 && this.progress > 0) {
                            --this.progress;
                        }
                    }
                    // Types 3 and 4 are not cleared and can touch the player for several updates,
                    // so progress rises only on first contact.
                    if (this.noteTypes[slot] == 3) {
                        this.speed = 1;
                        this.speedTimer = 30;
                        if (this.lastNote != slot) {
                            ++this.progress;
                        }
                    } else if (this.noteTypes[slot] == 4) {
                        // The player bounces away from the note: right of it gives turnState 2
                        // with frames rising from 0, otherwise -2 with frames falling from 7. A
                        // bounce already running is not restarted.
                        if (this.turnState == 0) {
                            if (68 + this.offsetX > this.noteX[slot]) {
                                this.turnState = 2;
                                this.hitFrame = 0;
                            } else {
                                this.turnState = -2;
                                this.hitFrame = 7;
                            }
                        }
                        this.speed = 1;
                        this.speedTimer = 0;
                        if (this.lastNote != slot) {
                            ++this.progress;
                        }
                    } else if (this.noteTypes[slot] == 5) {
                        // A type 5 note is consumed and gives speed 3 for 40 updates.
                        this.noteTypes[slot] = 0;
                        this.speed = 3;
                        this.speedTimer = 40;
                    }
                    // In endless rounds, any newly touched note refills the idle countdown.
                    if (this.mode < 0 && this.lastNote != slot) {
                        this.timeLeft = 59;
                    }
                    this.lastNote = slot;
                }
            }
        }
        // Integer division makes this true once timeLeft drops below 10, which is 50 updates after
        // 59. A timed round then ends once, with the won message if hitCount reached targetHits;
        // an endless round adds a progress step and refills instead.
        if (--this.timeLeft / 10 == 0) {
            if (this.mode > 0) {
                if (!this.roundOver) {
                    this.roundOver = true;
                    this.playSequence((this.targetHits <= this.hitCount) ? Screen.wonMessages[this.levelIndex] : Screen.lostMessages[this.levelIndex], this.targetHits);
                }
            } else {
                ++this.progress;
                this.timeLeft = 59;
            }
        }
        // The endless round ends at progress 7. The score stores hitCount and speedLevel, and the
        // returned rank selects message 108 + result.
        if (!this.roundOver && this.mode < 0 && this.progress >= 7) {
            this.roundOver = true;
            this.result = HighScoresScreen.insertScore(Screen.canvas.selectedLevel + 1, this.hitCount, this.speedLevel);
            this.showMessage(Screen.strings[108 + this.result]);
        }
    }

    @Override
    protected void paint(final Graphics g) {
        // Width field of the first frame for the collectible type. For example, noteType 1 reads
        // index 2, a width of 12.
        final short w = PlayScreen.noteFrames[6 * PlayScreen.noteBase[this.noteType] + 2];
        g.setColor(0);
        g.fillRect(0, 0, 128, 143);
        g.drawImage(this.tubeImage, -5, 0, Graphics.LEFT | Graphics.TOP);
        // Both borders cycle through three 59-pixel-wide source frames, changing every two ticks.
        Screen.drawImageClipped(g, this.borderImage, -37, 0, 59, 143, 59 * (this.tick / 2 % 3), 0);
        Screen.drawImageClipped(g, this.borderImage, 77, 0, 59, 143, 59 * (this.tick / 2 % 3), 0);
        for (int i = 0; i < 10; ++i) {
            final int slot = (this.nextNoteIndex + i) % 10;
            if (this.noteTypes[slot] > 0 && this.noteTime[slot] >= this.scrollPos && this.noteTime[slot] < this.scrollPos + 40) {
                // The frame is the type's base plus a shared counter modulo its length; skipping
                // type 0 also avoids a zero modulus.
                Screen.drawSprite(g, this.noteSheet, PlayScreen.noteFrames, PlayScreen.noteBase[this.noteTypes[slot]] + (this.nextNoteIndex + this.frameCount) % PlayScreen.noteAnimLength[this.noteTypes[slot]], this.noteX[slot], this.noteY[slot]);
            }
        }
        if (this.turnState == 0) {
            if (this.turnDir == 0) {
                Screen.drawSprite(g, this.noteSheet, PlayScreen.idleFrames, this.hitFrame, 68 + this.offsetX, this.lineY);
            } else {
                // turnDir -4 gives (0/2)/4 = frame 0, and 4 gives (8/2)/4 = frame 1.
                Screen.drawSprite(g, this.noteSheet, PlayScreen.turnFrames, (this.turnDir + 4) / 2 / 4, 68 + this.offsetX, this.lineY);
            }
        } else {
            Screen.drawSprite(g, this.noteSheet, PlayScreen.hitFrames, this.hitFrame, 68 + this.offsetX, this.lineY);
        }
        g.setFont(this.hudFont);
        g.setColor(16777215);
        // The hit count is right-aligned just left of the collectible icon, which is centred at
        // 127 - w/2.
        g.drawString(Integer.toString(this.hitCount), 123 - w, 12 - this.hudFont.getHeight() / 2, Graphics.RIGHT | Graphics.TOP);
        Screen.drawSprite(g, this.noteSheet, PlayScreen.noteFrames, PlayScreen.noteBase[this.noteType], 127 - w / 2, 12);
        g.drawString(Integer.toString(this.timeLeft / 10), 108, 133 - this.hudFont.getHeight() / 2, Graphics.RIGHT | Graphics.TOP);
        Screen.drawSprite(g, GameCanvas.images[1], Screen.timerFrames, this.blinkFrame, 118, 133);
        if (this.mode < 0) {
            g.setColor(16777215);
            this.drawMissBar(g);
        }
        if (this.paused) {
            this.drawTitle(g);
        }
        super.paint(g);
    }

    @Override
    protected void onKeyPressed(final int i) {
        final int key = super.handleKeyInput(i);
        if (this.finished) {
            return;
        }
        // While a message is open, one key closes it outright, two others advance it, and no key
        // steers.
        if (this.lines != null) {
            if (key == -7) {
                this.clearLines();
            } else if (key == 1442835973 || key == -6) {
                this.advance();
            }
            // When the last message of a finished round closes, a lost timed round pauses with
            // strings 6 and 7. A won round advances the level and opens ResultsScreen, and an
            // endless round opens the high score screen; music stops in all three cases.
            if (this.lines == null) {
                if (this.roundOver) {
                    if (this.mode > 0) {
                        if (this.targetHits > this.hitCount) {
                            this.paused = true;
                            this.setText(Screen.strings[6], Screen.strings[7]);
                            GameCanvas.playMusic(null, false);
                        } else {
                            Screen.canvas.advanceLevel();
                            this.next = new ResultsScreen(PlayScreen.noteFrames, PlayScreen.noteBase[this.noteType], this.hitCount);
                            this.finished = true;
                            GameCanvas.playMusic(null, false);
                        }
                    } else {
                        this.next = new HighScoresScreen(null, this.parent, Screen.canvas.selectedLevel + 1, this.result);
                        this.finished = true;
                        GameCanvas.playMusic(null, false);
                    }
                } else {
                    // Closing a message mid-round queues strings[4], the same prompt reset() shows
                    // when no message is pending.
                    this.setText(null, Screen.strings[4]);
                }
            }
            return;
        }
        if (key == 1442835969) {
            this.turnDir = -4;
        } else if (key == 1442835970) {
            this.turnDir = 4;
        } else if (this.paused && (key == -6 || key == 1442835973)) {
            this.reset();
        } else if (key == -7) {
            this.turnDir = 0;
            if (this.paused) {
                this.next = MenuScreen2.getPlayMenu();
            } else {
                GameCanvas.stopMusic();
                this.next = MenuScreen2.getGameMenu(this);
            }
            this.finished = true;
        }
    }

    @Override
    protected void onKeyReleased(final int i) {
        if (this.finished) {
            return;
        }
        if (this.lines == null) {
            final int key = super.translateKey(i);
            // Only releasing the key for the current direction stops steering, so releasing the
            // other key while both are held keeps the latest direction.
            if ((key == 1442835969 && this.turnDir == -4) || (this.turnDir == 4 && key == 1442835970)) {
                this.turnDir = 0;
            }
        }
    }

    @Override
    void onPause() {
        this.turnDir = 0;
        // Same exit as the menu key mid-round, but the music is not stopped here.
        this.next = MenuScreen2.getGameMenu(this);
        this.finished = true;
    }

    @Override
    void onResume() {
    }

    @Override
    void onShow() {
        // reset ends here, so every restart also restarts the looping music.
        GameCanvas.playMusic(this.musicData, true);
    }
}
