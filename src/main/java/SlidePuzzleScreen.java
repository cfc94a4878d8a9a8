/*
 * Runs a 3 by 3 sliding-tile puzzle through a numbered phase machine. The constructor picks the
 * starting phase from the level counter, update advances the timed animations, onKeyPressed drives
 * dialogue, menus and moves of the blank slot, and paint draws whichever phase is current. Board
 * state lives in the static tiles array, where tile 8 is the blank, and savedOrder carries it
 * between screens. While dialogue lines are open they take over both update and key handling, so
 * phase timers only run once the lines are dismissed. Auto-solve uses solveStep, findSlideTile and
 * fillDistances to walk each misplaced tile home along shortest grid paths, and checkSolved closes
 * the puzzle whether it was solved by hand or automatically.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SlidePuzzleScreen extends Screen {

    /**
     * Sprite table handed to drawSprite; paint uses entries 0 to 3 as the four sprites that spread
     * diagonally outward while a new piece appears.
     */
    static final short[] tileAnimOffsets = {
        0x52, 0x00, 0x27, 0x2E,
        0x27, 0x22, 0x79, 0x00,
        0x27, 0x2D, 0x00, 0x20,
        0x00, 0x00, 0x29, 0x2E,
        0x29, 0x00, 0x29, 0x00,
        0x29, 0x2E, 0x00, 0x00};
    
    Font boldFont;       // for the completion text
    Image puzzleImage, pieceImage;
    int startLevel;       // level counter when the puzzle was opened
    /**
     * Slot of the most recently won piece, counted along the board while skipping the blank's
     * slot; it is -1 for a fresh board and is set to -1 when play starts.
     */
    int blankIndex;
    int phase;           // 0=intro dialogue 1=pause 2=gaps open 3=shuffle 4=closing dialogue 5=new piece appears 6=piece slides in 7=pieces shown 8=instructions 9=play 10=quit prompt 11=auto-solve 12=gaps close 13=pause 14=completion
    int originX, originY;// top-left of the centred puzzle image
    int cellW, cellH;    // source tile width and height
    int blankCol, blankRow;
    int timer, gap, shiftX, shiftY;    // animation progress and alignment
    /**
     * Static so the board outlives this screen; the constructor reads it back whenever the level
     * counter gives a nonzero order.
     */
    static int[] savedOrder = new int[9];    // board saved when leaving mid-game

    /**
     * tiles[slot] is the tile number drawn in that slot; tile n belongs in slot n and tile 8 is
     * the blank, so the identity array is the solved board.
     */
    static int[] tiles = new int[9];

    /**
     * Sets up the board for the current level; with {@code history} set the
     * playable puzzle follows the instructions message.
     */
    SlidePuzzleScreen(boolean history) {
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        startLevel = canvas.levelCounter;
        
        // Levels above 4 use one less, so levels 4 and 5 both give order 4; order 0 starts from a
        // solved board that the intro shuffles, and any other order resumes savedOrder.
        int order = startLevel;
        if (startLevel > 4) {
            order--;
        }
        
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            tiles[slotIndex] = (order == 0 ? slotIndex : savedOrder[slotIndex]);
            
            if (tiles[slotIndex] == 8) {
                blankCol = slotIndex % 3;
                blankRow = slotIndex / 3;
                // The blank's slot is skipped when counting won pieces: with order 3 and the blank
                // at slot 1 this gives 3, and with the blank at slot 5 it gives 2.
                blankIndex = order - (slotIndex < order ? 0 : 1);
            }
        }
        
        puzzleImage = LoadingScreen.loadImage("puzzle");
        pieceImage = LoadingScreen.loadImage("kazooie");
        // Centres the board on the 128 by 143 screen; each tile is a third of the piece image, so
        // a dimension not divisible by 3 drops its remainder.
        originX = (128 - pieceImage.getWidth()) / 2;
        originY = (143 - pieceImage.getHeight()) / 2;
        cellW = pieceImage.getWidth() / 3;
        cellH = pieceImage.getHeight() / 3;
        
        if (order == 0) {
            phase = 0;
            playSequence(dialogues[0], 0);
        } else {
            // The gaps start fully open, which matches the board the intro shuffle leaves behind.
            gap = 5;
            
            if (history) {
                phase = 8;
                showMessage(strings[116]);
            } else {
                // Starts the new piece at the board centre: with blankIndex 0, cellW 30 and gap 5
                // the piece begins (1 - 0) * 35 = 35 pixels right of slot 0.
                shiftX = (1 - blankIndex % 3) * (cellW + gap);
                shiftY = (1 - blankIndex / 3) * (cellH + gap);
                phase = 5;

                if (startLevel >= 8) {
                    // Level 8 shows strings[114] and level 9 strings[115].
                    showMessage(strings[106 + startLevel]);
                }
            }
        }
    }

    /**
     * Swaps two slots in the virtual grid model.
     */
    void swapTiles(int slotA, int slotB) {
        int tile = tiles[slotA];
        tiles[slotA] = tiles[slotB];
        tiles[slotB] = tile;
    }
    
    /**
     * Keeps the blank tile inside the puzzle grid.
     */
    void clampBlank() {
        if (blankCol < 0) {
            blankCol = 0;
        }
        if (blankCol > 2) {
            blankCol = 2;
        }
        if (blankRow < 0) {
            blankRow = 0;
        }
        if (blankRow > 2) {
            blankRow = 2;
        }
    }
    
    /**
     * Advances the puzzle animations by one tick.
     */
    void update() {
        // Open dialogue owns the tick, so timer stays frozen until the dialogue closes.
        if (lines != null) {
            revealNext();
            return;
        }
        
        timer++;
        
        // step through puzzle idling, scrambling, and completion animations.
        // each main phase walks until done, then switch to the next main phase.
        if (phase == 1 && timer == 5) {
            phase = 2;
        } else if (phase == 2 && ++gap == 5) {
            phase = 3;
            timer = 0;
        } else if (phase == 3) {
            // On ticks 1 to 9 this makes ten random steps per tick, each swapping the blank with a
            // horizontal and then a vertical neighbour. Offsets that clamp or come out zero swap a
            // slot with itself, and because every swap is a legal slide the board stays solvable.
            if (timer < 10) {
                for (int moveIndex = 0; moveIndex < 10; moveIndex++) {
                    int slotIndex = blankCol + blankRow * 3;
                    blankCol += nextRandom(3) - 1;
                    
                    clampBlank();
                    swapTiles(slotIndex, blankCol + blankRow * 3);
                    
                    slotIndex = blankCol + blankRow * 3;
                    blankRow += nextRandom(3) - 1;
                    
                    clampBlank();
                    swapTiles(slotIndex, blankCol + blankRow * 3);
                }
            }
            // Ticks 10 to 14 hold the shuffled board before the closing dialogue starts.
            if (timer == 15) {
                phase = 4;
                
                playSequence(dialogues[1], 0);
            }
        } else if (phase == 5 && timer == 12) {
            phase = 6;
        } else if (phase == 6) {
            // Once the piece has arrived, the continue label appears and phase 7 waits for a key.
            if (shiftX == 0 && shiftY == 0) {
                phase = 7;
                setText(strings[0], null);
            } else {
                // Each tick removes about a third of the remaining offset, rounded away from zero
                // so it never stalls: 35 goes 23, 15, 9, 5, 3, 1, 0.
                if (shiftX > 0) {
                    shiftX -= (shiftX + 3) / 3;
                } else if (shiftX < 0) {
                    shiftX -= (shiftX - 3) / 3;
                }
                if (shiftY > 0) {
                    shiftY -= (shiftY + 3) / 3;
                } else if (shiftY < 0) {
                    shiftY -= (shiftY - 3) / 3;
                }
            }
        } else if (phase == 12 && timer > 2) {
            // After a short delay the gaps shrink one pixel per tick, so the board closes back
            // into a single picture.
            if (--gap == 0) {
                phase = 13;
                timer = 0;
            }
        } else if (phase == 13 && timer == 5) {
            phase = 14;
            setText(strings[0], null);
        } else if (phase == 11) {
            solveStep();
        }
    }
    
    /**
     * Draws the movable-cell arrows around the blank slot.
     */
    void drawArrows(Graphics g, int x, int y, int bounce) {
        // An arrow is drawn on each side of the blank that has a neighbouring tile, and bounce
        // nudges each arrow one pixel toward the blank's centre.
        if (blankCol > 0) {
            drawStripesV(g, x - 2 + bounce, y - 5 - 1 + cellH / 2, 11, 1);
        }
        if (blankCol < 2) {
            drawStripesV(g, x + cellW - bounce, y - 5 - 1 + cellH / 2, 11, -1);
        }
        if (blankRow > 0) {
            drawStripesH(g, x + cellW / 2 - 5 - 1, y - 2 + bounce, 11, 1);
        }
        if (blankRow < 2) {
            drawStripesH(g, x + cellW / 2 - 5 - 1, y + cellH - bounce, 11, -1);
        }
    }

    protected void paint(Graphics g) {
        g.setFont(boldFont);
        
        if (phase == 14) {
            g.setColor(0xffffff);
        } else {
            g.setColor(0);
        }
        
        // White backs the completion text in phase 14; every other phase uses black.
        g.fillRect(0, 0, 128, 143);
        
        // draw the grid of tiles.
        if (phase != 5 && phase != 6) {
            for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
                int x = slotIndex % 3;
                int y = slotIndex / 3;
                
                // Gaps push the outer rows and columns outward while the centre stays put: with
                // gap 5, column 0 moves 5 pixels left and column 2 moves 5 pixels right.
                int x2 = originX + x * cellW + (x - 1) * gap;
                int y2 = originY + y * cellH + (y - 1) * gap;
                // u2 and v2 locate the tile's own cell inside pieceImage; drawing the whole image
                // offset by them under a one-cell clip shows only that cell.
                int u2 = tiles[slotIndex] % 3 * cellW;
                int v2 = tiles[slotIndex] / 3 * cellH;
                
                if (tiles[slotIndex] != 8) {
                    g.setClip(x2, y2, cellW, cellH);
                    
                    if (phase == 7 && slotIndex > blankIndex)    // pieces not yet collected are grey
                    {
                        g.setColor(0x808080);
                        g.fillRect(x2, y2, cellW, cellH);
                    } else {
                        g.drawImage(pieceImage, x2 - u2, y2 - v2, Graphics.LEFT | Graphics.TOP);
                    }
                    
                    // Bevel edges mark separate tiles only while the board is split apart.
                    if (phase > 1 && phase < 13) {
                        g.setColor(0xc0c0c0);
                        g.drawLine(x2, y2, x2 + cellW - 1, y2);
                        g.drawLine(x2, y2, x2, y2 + cellH - 1);
                        
                        g.setColor(0x505050);
                        g.drawLine(x2, y2 + cellH - 1, x2 + cellW - 1, y2 + cellH - 1);
                        g.drawLine(x2 + cellW - 1, y2, x2 + cellW - 1, y2 + cellH - 1);
                    }
                } else if (phase == 9) {
                    // while playing, bounce the arrows every 2 ticks.
                    int bounce = timer >> 1 & 1;
                    
                    g.setClip(0, 0, 128, 143);
                    g.setColor(0x808080);
                    drawArrows(g, x2 + 1, y2 + 1, bounce);
                    g.setColor(0xffffff);
                    drawArrows(g, x2, y2, bounce);
                }
            }
        } else {
            // draw the newly won piece appearing and sliding into place.
            int square = timer * timer / 2;
            
            int x = blankIndex % 3;
            int y = blankIndex / 3;
            
            int x2 = originX + x * cellW + (x - 1) * gap + shiftX;
            int y2 = originY + y * cellH + (y - 1) * gap + shiftY;
            int u2 = tiles[blankIndex] % 3 * cellW;
            int v2 = tiles[blankIndex] / 3 * cellH;
            
            if (phase == 5) {
                for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
                    drawSprite(g, puzzleImage, tileAnimOffsets, slotIndex, 0x40 + (slotIndex % 2 * 2 - 1) * square - 1, 0x47 + (slotIndex / 2 * 2 - 1) * square - 7);
                }
            }
            
            // The piece is revealed as a cross widening from its centre: first a vertical band
            // 2*square wide, then, once that width exceeds 6, a horizontal band 6 pixels shorter.
            // When square reaches half a cell the whole tile is drawn.
            if (phase == 5 && square < cellW / 2) {
                g.setClip(x2 + cellW / 2 - square, y2, 2 * square, cellH);
                
                g.drawImage(pieceImage, x2 - u2, y2 - v2, Graphics.LEFT | Graphics.TOP);
                
                if (2 * square > 6) {
                    g.setClip(x2, y2 + cellH / 2 - square, cellW, 2 * square - 6);
                    
                    g.drawImage(pieceImage, x2 - u2, y2 - v2, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.setClip(x2, y2, cellW, cellH);
                
                g.drawImage(pieceImage, x2 - u2, y2 - v2, Graphics.LEFT | Graphics.TOP);
            }
            
            g.setClip(0, 0, 128, 143);
        }
        
        // quit confirmation label, or the completion text with the score.
        if (phase == 10) {
            drawLabel(g, 117, 0, 56, 128, 30);
        } else if (phase == 14) {
            g.setClip(0, 0, 128, 143);
            
            g.setColor(0);
            g.drawString(strings[104], 64, 0, Graphics.HCENTER | Graphics.TOP);
            g.drawString(strings[105], 64, 14, Graphics.HCENTER | Graphics.TOP);
            g.drawString(strings[106], 64, 28, Graphics.HCENTER | Graphics.TOP);
            
            g.drawString(strings[107], 64, 129, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("" + canvas.score, 64, 143, Graphics.HCENTER | Graphics.BOTTOM);
        }
        
        super.paint(g);
    }

    /**
     * Starts the closing animation once every tile is home; solving it by hand
     * adds 500 points.
     */
    void checkSolved() {
        boolean solved = true;
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            if (tiles[slotIndex] != slotIndex) {
                solved = false;
            }
        }
        
        if (solved) {
            if (phase == 9) {
                // Only a hand solve in phase 9 scores the bonus; the auto-solve of phase 11
                // finishes without it.
                canvas.savedScore = canvas.score = canvas.score + 500;
            }
            
            phase = 12;
            timer = 0;
        }
    }
    
    protected void onKeyPressed(int keyCode) {
        int key = super.handleKeyInput(keyCode);
        
        // While dialogue is open, back clears it and confirm pages on; once lines is null, the
        // next step depends on which phase the dialogue belonged to.
        if (lines != null) {
            if (key == -7) {
                clearLines();
            } else if (key == 1442835973 || key == -6) {
                advance();
            }
            
            if (lines == null) {
                if (phase == 0) {
                    phase = 1;
                    setText(null, null);
                } else if (phase == 4) {
                    next = MenuScreen.createLevelInfo();
                    finished = true;
                } else if (phase == 8) {
                    phase = 9;
                    blankIndex = -1;
                    setText(strings[8], strings[4]);
                } else {
                    setText(null, null);
                }
            }
        } else if (key == -7) {
            if (phase == 9) {
                // remember the board and ask whether to leave.
                for (int i = 0; i < 9; i++) {
                    savedOrder[i] = tiles[i];
                }
                
                parent = MenuScreen2.getPlayMenu();
                next = MenuScreen2.getGameMenu(this);
                
                finished = true;
            } else if (phase == 10) {
                // quit confirmed: let the puzzle solve itself.
                phase = 11;
                setText(null, null);
            }
        } else if (key == 1442835973 || key == -6) {
            if (phase == 9) {
                phase = 10;
                setText(strings[7], strings[6]);
            } else if (phase == 7) {
                next = MenuScreen.createLevelInfo();
                finished = true;
            } else if (phase == 14) {
                canvas.currentLevel = 0;
                // Finishing unlocks at least the level after the current difficulty and never
                // lowers an existing unlock.
                canvas.unlockedLevels = max(canvas.difficulty + 1, canvas.unlockedLevels);
                
                next = new HighScoresScreen(null, MenuScreen2.getPlayMenu(), 0, HighScoresScreen.insertScore(0, canvas.score, canvas.difficulty));
                canvas.saveSettings();
                
                finished = true;
            } else if (phase == 10) {
                phase = 9;
                setText(strings[8], strings[4]);
            }
        } else if (phase == 9) {
            // move the blank in the pressed direction.
            int slotIndex = blankCol + blankRow * 3;
            
            // Each key code moves the blank one cell; clamping at an edge makes the two slots
            // equal, so no swap and no solved check take place.
            if (key == 1442835969) {
                blankCol++;
            } else if (key == 1442835970) {
                blankCol--;
            } else if (key == 1442835971) {
                blankRow++;
            } else if (key == 1442835972) {
                blankRow--;
            }
            
            clampBlank();
            
            int slotIndex2 = blankCol + blankRow * 3;
            
            if (slotIndex != slotIndex2) {
                swapTiles(slotIndex, slotIndex2);
                checkSolved();
            }
        }
    }

    /**
     * Flood-fills step distances from a slot, skipping cells already marked lower.
     */
    static void fillDistances(int[] grid, int slotIndex, int col, int row, int distance) {
        // Depth-first fill with relaxation: a neighbour is re-entered only when this path reaches
        // it in fewer steps, so a shorter path found later overwrites a longer one and the values
        // settle as shortest step counts. Cells holding 0 are never entered, which makes them
        // walls.
        grid[slotIndex] = distance;
        distance++;
        
        if (col > 0 && grid[slotIndex - 1] > distance) {
            fillDistances(grid, slotIndex - 1, col - 1, row, distance);
        }
        
        if (row > 0 && grid[slotIndex - 3] > distance) {
            fillDistances(grid, slotIndex - 3, col, row - 1, distance);
        }
        
        if (col < 2 && grid[slotIndex + 1] > distance) {
            fillDistances(grid, slotIndex + 1, col + 1, row, distance);
        }
        
        if (row < 2 && grid[slotIndex + 3] > distance) {
            fillDistances(grid, slotIndex + 3, col, row + 1, distance);
        }
    }
    
    /**
     * Returns the neighbour of {@code fromSlot} one step closer to {@code goalSlot}.
     */
    int findSlideTile(int fromSlot, int goalSlot, int[] grid) {
        int[] distances = new int[grid.length];
        
        int col = fromSlot % 3;
        int row = fromSlot / 3;
        
        System.arraycopy(grid, 0, distances, 0, grid.length);
        // The goal gets 1, so the tile's next step is the neighbour one lower. For goal 0 and
        // fromSlot 4, slots 1 and 3 hold 2 and slot 4 holds 3, and slot 1 wins because moves
        // upward are checked first.
        fillDistances(distances, goalSlot, goalSlot % 3, goalSlot / 3, 1);
        
        int toLevel = distances[fromSlot] - 1;
        
        // pick the next neighbor on the distance path toward completion.
        // prefer moves above or to the left when multiple paths have the same length.
        if (row > 0 && distances[fromSlot - 3] == toLevel) {
            return fromSlot - 3;
        } else if (col > 0 && distances[fromSlot - 1] == toLevel) {
            return fromSlot - 1;
        } else if (col < 2 && distances[fromSlot + 1] == toLevel) {
            return fromSlot + 1;
        } else {
            return fromSlot + 3;
        }
    }
    
    /**
     * Returns the slot holding the given tile, or -1.
     */
    static int indexOfTile(int tile) {
        // Scans from slot 8 downward; -1 means the tile number is not on the board.
        for (int slotIndex = 8; slotIndex >= 0; slotIndex--) {
            if (tiles[slotIndex] == tile) {
                return slotIndex;
            }
        }
        return -1;
    }
    
    /**
     * Moves the first misplaced tile one step toward its home slot.
     */
    void solveStep() {
        // 99 marks unvisited cells and exceeds any path length on a 3 by 3 board.
        int[] distances = new int[]{99, 99, 99, 99, 99, 99, 99, 99, 99};
        
        // Slots are checked in reading order, and every correct slot before the first misplaced
        // one is set to 0 so the path search treats it as fixed. The misplaced tile is swapped
        // with whatever tile sits in the chosen neighbouring slot, not only the blank, so each
        // call moves it exactly one cell.
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            if (tiles[slotIndex] != slotIndex) {
                int fromSlot = indexOfTile(slotIndex);
                int nextSlot = findSlideTile(fromSlot, slotIndex, distances);
                
                swapTiles(fromSlot, nextSlot);
                break;
            } else {
                distances[slotIndex] = 0;
            }
        }
        
        // Runs on every tick of phase 11 and ends the auto-solve once the last tile reaches home.
        checkSolved();
    }

}
