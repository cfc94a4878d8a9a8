/*
 * Runs one shooting stage: the player slides a cannon along a 195-pixel-wide ground strip, fires
 * shots at a movable crosshair, and tries to knock out the parts of a target that wanders in the
 * sky while it drops projectiles back down. The constructor loads art for the ship or the grunty
 * variant and calls resetState. After that, update advances one frame, paint draws it and the key
 * handlers steer, fire and page through text. Bullets and enemy projectiles live in parallel
 * seven-slot arrays. A positive mode is a goal stage with a win or loss, and a negative mode is an
 * endless run scored by hits.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ShootingScreen extends Screen
{
	ShootingScreen(Screen pParent, int pLevel, int pTimeSeconds, boolean pShip)
	{
		parent = pParent;
		// Only the sign of mode is tested later: above zero is a goal stage, below zero an endless
		// scored run.
		mode = pTimeSeconds * 10;
		stageIndex = pLevel;
		isShip = pShip;
		frameDelay = 100L;

		headsImage = GameCanvas.images[2];
		spriteSheet = LoadingScreen.loadImage("shoot_obj");
		cloudImage = LoadingScreen.loadImage("cloud");
		fenceImage = LoadingScreen.loadImage("fence");
		shootImage = LoadingScreen.loadImage("bshoot");

		if (pShip)
		{
			skyImage = LoadingScreen.loadPaletteImage("sky", null);
			playerImage = LoadingScreen.loadImage("ship");
			oceanImage = LoadingScreen.loadImage("ocean");
		}
		else
		{
			skyImage = LoadingScreen.loadPaletteImage("sky", "sky");
			playerImage = LoadingScreen.loadImage("grunty");
			oceanImage = LoadingScreen.loadImage("ocean2");
		}

		musicData = GameCanvas.loadMidi("shooting");

		resetState();

		// Goal stages open with the stage's goal sequence. Endless runs show the stage tip, but
		// only on the first two visits, counted per stage in tipCounts.
		if (mode > 0)
		{
			playSequence(Screen.goalMessages[stageIndex],activeCount);
		}
		else
		{
			if ( Screen.tipCounts[stageIndex] < 2 )
			{
				Screen.tipCounts[stageIndex]++;
				showMessage(Screen.strings[Screen.tipMessages[stageIndex]]);
			}
		}
	}

	/**
	 * In ship mode the result sums the remaining lives of all parts. Otherwise it counts the parts
	 * still standing. In an endless run, each dead part is revived by one life whenever
	 * nextRandom(200) returns 0, so the count can rise again.
	 */
	int getActiveCount()
	{
		int activeCount = 0;

		for (int i = 0 ; i < 6 ; i++)
		{
			if (partLives[i] > 0)
			{
				activeCount += isShip ? partLives[i] : 1;
			}
			else if ((mode < 0) && (nextRandom(200) == 0))
			{
				partLives[i] += 1;
			}
		}

		return activeCount;
	}

	void resetState()
	{
		frameCount = 0;
		lastSpawnFrame = 0;
		lastFireFrame = 0;

		// Only goal stages take the canvas difficulty; endless runs start at 0 and climb in
		// update.
		difficulty = (mode > 0) ? Screen.canvas.difficulty : 0;

		playerX = 97;
		playerWidth = shootImage.getWidth();
		shootHeight = shootImage.getHeight();
		cannonY = 71;
		moveDirX = moveDirY = 0;
		flip = 0;
		powerType = 0;
		powerTimer = 10;

		if (isShip)
		{
			minStep = 1;
			maxStep = 1;
			frameSpriteIndex = 7;
			frameTable = shapesShip;
			explosionFrames = explosionFramesShip;
			enemySpeed = 75;
			minSpeedX = 1; minSpeedY = 1;
			// Bounds of the rectangle the target wanders in; the ship's higher floor (76) also
			// sets the range of its speed formula in updateMovement.
			minTargetX = 32; maxTargetX = 162;
			minTargetY = 41; maxTargetY = 76;
		}
		else
		{
			minStep = 2;
			maxStep = 2;
			frameSpriteIndex = 6;
			frameTable = shapesGrunty;
			explosionFrames = explosionFramesGrunty;
			enemySpeed = 50;
			minSpeedX = 2; minSpeedY = 2;
			minTargetX = 32; maxTargetX = 162;
			minTargetY = 41; maxTargetY = 81;
		}

		shipX = targetX = 97;
		shipY = targetY = 61;

		ammo = 10;

		leftCooldown = rightCooldown = 0;

		for (int i = 0 ; i < 6 ; i++)
		{
			// Uses the canvas difficulty even in endless runs, so parts there get 1 + canvas
			// difficulty lives while difficulty itself starts at 0.
			partLives[i] = 1 + Screen.canvas.difficulty;
		}

		remaining = 5;
		// In ship mode this sum is never recomputed; hits lower activeCount directly instead.
		activeCount = getActiveCount();

		hits = 0;
		for (int i = 0 ; i < 7 ; i++)
		{
			// A value of -1 marks a bullet or projectile slot as free.
			enemyTimer[i] = bulletState[i] = -1;
		}

		gameOver = paused = false;

		if (lines == null)
		{
			setText(null,Screen.strings[4]);
		}

		onShow();
	}

	void updateShots()
	{
		// ammo refill at the left post
		if (leftCooldown > 0)
		{
			leftCooldown -= 1;
		}
		else if (20 < playerX + (playerWidth / 2) &&
		         20  > playerX - (playerWidth / 2))
		{
			leftCooldown = 70;
			ammo += 3;
			if (ammo > 20)
			{
				ammo = 20;
			}
		}

		// ammo refill at the right post
		if (rightCooldown > 0)
		{
			rightCooldown -= 1;
		}
		else if (175 < playerX + (playerWidth / 2) &&
			 175 > playerX - (playerWidth / 2))
		{
			rightCooldown = 70;
			ammo += 3;
			if (ammo > 20)
			{
				ammo = 20;
			}
		}

		for (int i = 0 ; i < 7 ; i++)
		{
			if (bulletState[i] > 0)
			{
				// Linear interpolation by bulletState/enemySpeed. For example, with enemySpeed 50
				// and state 25, the shot is halfway from start to target.
				bulletX[i] = bulletStartX[i] + (bulletTargetX[i] - bulletStartX[i]) * bulletState[i] / enemySpeed;
				bulletY[i] = bulletStartY[i] + (bulletTargetY[i] - bulletStartY[i]) * bulletState[i] / enemySpeed;

				// The position is computed before this step, so the hit test uses the last
				// position at or below enemySpeed. With speed 50, states run 1, 5 … 49, then 53
				// ends the shot at 49/50 of the path.
				bulletState[i] += 4;

				// shot has ended
				if (bulletState[i] > enemySpeed)
				{
					/* check for hits */
					for (int j = 0 ; j < 7 ; j++)
					{
						// Part j uses frameTable entry j and partLives[j - 1]; entry 0 is the
						// body, which stops a bullet without scoring. In ship mode only the part
						// flagged by powerType counts.
						if (j == 0 || ((!isShip || (powerType == j)) && partLives[j - 1] > 0))
						{
							// Each frame record is six shorts: entries 2 and 3 give width and
							// height, and entries 4 and 5 are subtracted from the target's
							// position to get the top-left corner.
							int frameStart = j * 6;
							int frameLeft = shipX - frameTable[frameStart + 4];
							int frameTop = shipY - frameTable[frameStart + 5];
							int frameWidth = frameTable[frameStart + 2];
							int frameHeight = frameTable[frameStart + 3];

							if (bulletX[i] > frameLeft && bulletX[i] < frameLeft + frameWidth &&
							    bulletY[i] > frameTop && bulletY[i] < frameTop + frameHeight)
							{
								if (j != 0)
								{
									if (isShip)
									{
										// Ship parts keep their lives; only the counter drops, and
										// the flagged part clears so the player must wait for the
										// next one.
										activeCount -= 1;
										hits += 1;
										powerType = 0;
										powerTimer = 10;
									}
									else
									{
										partLives[j - 1] -= 1;
										hits += 1;
									}

									// Every tenth hit takes one point back off progress, which the
									// player's own losses raise.
									if (hits % 10 == 0 && progress > 0)
									{
										progress -= 1;
									}
								}

								// All seven rectangles are tested, so overlapping rectangles can
								// each score the same bullet.
								bulletState[i] = 0;
								animFrame[i] = 0;
							}
						}
					}

					// A bullet that touched nothing frees its slot at once and skips the hit
					// animation.
					if (bulletState[i] != 0)
					{
						bulletState[i] = -1;
					}
				}
				/* bullet still in the air */
				else
				{
					animFrame[i] += 1;
					if (animFrame[i] == (shootFrames.length / 6))
					{
						animFrame[i] = 0;
					}
				}
			}
			/* bullet hit animation */
			else if (bulletState[i] == 0)
			{
				animFrame[i] += 1;
				// The hit animation runs once through its 9 frames, then frees the slot.
				if (animFrame[i] == (hitFrames.length / 6))
				{
					bulletState[i] = -1;
				}
			}
		}
	}

	void moveProjectile(int i)
	{
		// Timer and duration act as a fraction along a straight line from origin to destination;
		// the timer then steps by 2 per frame.
		enemyX[i] = enemyOriginX[i] + (enemyDestX[i] - enemyOriginX[i]) * enemyTimer[i] / enemyDuration[i];
		enemyY[i] = enemyOriginY[i] + (enemyDestY[i] - enemyOriginY[i]) * enemyTimer[i] / enemyDuration[i];

		enemyTimer[i] += 2;

		if (isShip)
		{
			// A parabolic lift, computed from the already-stepped timer. With duration 70: at t 35
			// the lift is 71, raising the projectile 71 pixels; at t 70 it is -31, dropping it 31
			// below the line. At t 0 it is also -31 but is skipped, because the first half never
			// pushes down.
			int yAdjust = 71 * ((2 * enemyTimer[i]) - enemyDuration[i]) / 7;
			yAdjust = 71 - (yAdjust * yAdjust / enemyDuration[i] / enemyDuration[i]);
			if ((yAdjust > 0) || (enemyTimer[i] > enemyDuration[i] / 2))
			{
				enemyY[i] -= yAdjust;
			}

			// Scales the 6 ship frames across the flight so the projectile grows, holding the last
			// frame once the timer passes the duration.
			explosionFrame[i] = (explosionFramesShip.length / 6) * enemyTimer[i] / enemyDuration[i];
			if (explosionFrame[i] >= explosionFramesShip.length / 6)
			{
				explosionFrame[i] = explosionFramesShip.length / 6 - 1;
			}
		}
		else
		{
			int frameCount = explosionFramesGrunty.length / 6;
			// Runs through the 12 frames by two thirds of the flight, then loops the last four.
			// For example, t = d gives 18, which maps to 8 + (6 % 4) = 10.
			explosionFrame[i] = frameCount * 3 * enemyTimer[i] / 2 / enemyDuration[i];
			if (explosionFrame[i] >= frameCount)
			{
				explosionFrame[i] = frameCount - 4 + ((explosionFrame[i] - frameCount) % 4);
			}
		}
	}

	void updateMovement()
	{
		// Once the target reaches its waypoint it picks a new random one inside the bounds;
		// otherwise it steps toward it by at most minSpeed per axis.
		if (shipX == targetX && shipY == targetY)
		{
			targetX = minTargetX + nextRandom(maxTargetX - minTargetX + 1);
			targetY = minTargetY + nextRandom(maxTargetY - minTargetY + 1);
		}
		else
		{
			int deltaX = targetX - shipX;
			int deltaY = targetY - shipY;
			int widthSpan = maxTargetX - minTargetX;
			int heightSpan = maxTargetY - minTargetY;

			if (deltaX > 0)
			{
				shipX += min(deltaX, minSpeedX);
			}
			else if (deltaX < 0)
			{
				shipX -= min(-deltaX, minSpeedX);
			}

			if (deltaY > 0)
			{
				shipY += min(deltaY, minSpeedY);
			}
			else if (deltaY < 0)
			{
				shipY -= min(-deltaY, minSpeedY);
			}

			if (isShip)
			{
				// The ship's projectiles slow as it climbs: 100 frames at y 41 down to 50 at y 76.
				// For example, y 58 gives 100 - 850/35 = 76. This also changes the speed of
				// bullets already in flight.
				enemySpeed = 100 - 50 * (shipY - minTargetY) / heightSpan;
			}
		}

		if (isShip)
		{
			for (int i = 0 ; i < 3 ; i++)
			{
				// Each gun counts up through the 9 bomb frames while reloading; a count equal to
				// the frame total means the gun is ready.
				if (bombCounts[i] < (bombFrames.length / 6))
				{
					bombCounts[i] += 1;
				}
			}
		}

		// Alternates between 10 frames with no flagged part and 50 frames with one random part
		// flagged as the only scorable one in ship mode.
		if ((powerTimer > 0) && (--powerTimer == 0))
		{
			if (powerType == 0)
			{
				powerType = 1 + nextRandom(6);
				powerTimer = 50;
			}
			else
			{
				powerType = 0;
				powerTimer = 10;
			}
		}

		for (int i = 0 ; i < 7 ; i++)
		{
			if (enemyTimer[i] > 0)
			{
				moveProjectile(i);

				// The player is hit when a projectile has finished its flight, or in ship mode has
				// dropped below y 128, and lies inside the cannon's width and the band from y 128
				// down half the cannon's height.
				if ((((enemyTimer[i] > enemyDuration[i]) ||
				      (isShip && (enemyY[i] > 128))) &&
				     (enemyX[i] > playerX - (playerWidth / 2) &&
				      enemyX[i] < playerX + (playerWidth / 2) &&
				      enemyY[i] > 128 && enemyY[i] < 128 + (shootImage.getHeight() / 2))))
				{
					remaining -= 1;
					progress += 1;
					enemyTimer[i] = -1;
				}

				// Projectiles that fall off the bottom or outlive their flight by 10 frames free
				// their slot without doing damage.
				if ((enemyY[i] > 143) ||
				    (enemyTimer[i] > enemyDuration[i] + 10))
				{
					enemyTimer[i] = -1;
				}
			}
			else if ((lastSpawnFrame + 5 < frameCount) &&
				 (nextRandom(80 - (10 * difficulty)) == 0))
			{
				if (isShip)
				{
					int bombIndex = nextRandom(3);

					// A gun fires only when fully reloaded, which is why drawing a random gun can
					// spawn nothing this frame.
					if (bombCounts[bombIndex] == (bombFrames.length / 6))
					{
						lastSpawnFrame = frameCount;
						bombCounts[bombIndex] = 0;

						enemyOriginX[i] = shipX + gunOffsetX[bombIndex];
						enemyOriginY[i] = shipY + gunOffsetY[bombIndex];
						enemyDuration[i] = enemySpeed;
						enemyDestX[i] = playerX + nextRandom(60) - 29;
						enemyDestY[i] = 128;

						enemyTimer[i] = 0;

						// Stepping once here lifts the timer above 0, so the slot counts as active
						// at once and isn't picked again for spawning.
						moveProjectile(i);
					}
				}
				else
				{
					lastSpawnFrame = frameCount;

					enemyOriginX[i] = shipX;
					enemyOriginY[i] = shipY + 5;
					enemyDuration[i] = enemySpeed;
					// Grunty aims straight at the cannon; the ship scatters its aim by a random
					// offset around it.
					enemyDestX[i] = playerX;
					enemyDestY[i] = 128;

					enemyTimer[i] = 0;

					moveProjectile(i);
				}
			}
		}

		if (!isShip)
		{
			activeCount = getActiveCount();
		}
	}

	void update()
	{
		// paused
		if (paused)
		{
			return;
		}

		// animate text
		if (lines != null)
		{
			revealNext();
			return;
		}

		if (gameOver)
		{
			return;
		}

		// Frame counting stops while text shows or the game is paused or over, so spawn and fire
		// spacing measured in frames freezes too.
		frameCount++;

		if ((mode < 0) && (frameCount % 2000 == 0))
		{
			difficulty += 1;
		}

		if (moveDirX != 0)
		{
			playerX += moveDirX;
			// Toggles each moving frame; paint lifts the cannon by this one pixel, so it bobs as
			// it rolls.
			flip = 1 - flip;
		}
		if (moveDirY != 0)
		{
			cannonY += moveDirY;
			if (cannonY < 10)
			{
				cannonY = 10;
			}
			if (cannonY > 103)
			{
				cannonY = 103;
			}
		}

		// Keeps the whole cannon inside the 195-pixel world.
		if (playerX < playerWidth / 2)
		{
			playerX = playerWidth / 2;
		}
		if (playerX > 195 - (playerWidth / 2))
		{
			playerX = 195 - (playerWidth / 2);
		}

		for (int i = 0 ; i < 6 ; ++i)
		{
			// clouds drift one pixel every other frame and wrap at 257
			cloudOffsets[i] = (cloudOffsets[i] + (frameCount & 1)) % 257;
		}

		// Shots resolve before the target moves, so hits test the target's previous position.
		updateShots();
		updateMovement();

		if (mode > 0 && !gameOver)
		{
			// A win is checked first, so clearing the last part on the frame the last life is lost
			// still counts as a win.
			if (activeCount == 0)
			{
				gameOver = true;
				playSequence(Screen.wonMessages[stageIndex],0);
			}
			else if (remaining <= 0)
			{
				gameOver = true;
				playSequence(Screen.lostMessages[stageIndex],0);
			}
		}

		if (!gameOver && mode < 0)
		{
			// Endless runs end once progress reaches 7. The score, recorded with hits and
			// difficulty, picks a message from strings[108 + result].
			if (progress >= 7)
			{
				gameOver = true;
				result = HighScoresScreen.insertScore(Screen.canvas.selectedLevel + 1,hits,difficulty);
				showMessage(Screen.strings[108 + result]);
			}
		}
	}

	protected void paint(Graphics g)
	{
		// Centres the 128-pixel view on the cannon, clamped to 0..67. For example, playerX 150
		// gives 86, which is clamped to 67.
		int panX = playerX - (128 / 2);
		int skyTileWidth = skyImage.getWidth();
		int oceanTileWidth = oceanImage.getWidth();
		int fenceTileWidth = fenceImage.getWidth();

		if (panX < 0)
		{
			panX = 0;
		}
		if (panX > 195 - 128)
		{
			panX = 195 - 128;
		}

		g.setClip(0,0,128,143);

		// The sky is not panned; the ocean and the fence scroll with the view.
		for (int i = 0 ; i < 128 ; i += skyTileWidth)
		{
			g.drawImage(skyImage,i,0,Graphics.LEFT | Graphics.TOP);
		}

		for (int i = 0 ; i < 195 ; i += oceanTileWidth)
		{
			g.drawImage(oceanImage,i - panX,skyImage.getHeight(),Graphics.LEFT | Graphics.TOP);
		}

		for (int i = 0 ; i < 6 ; ++i)
		{
			g.drawImage(cloudImage,cloudOffsets[i] - 62,cloudY[i],Graphics.LEFT | Graphics.BOTTOM);
		}

		if (isShip)
		{
			int shake = (frameCount >> 3) & 1;
			// Clips the ship's lower part as if below the waterline; shake moves it down a pixel
			// every 8 frames.
			g.setClip(0,0,128,shipY + playerImage.getHeight()/2-2);
			g.drawImage(playerImage,shipX - panX,shipY + shake,Graphics.HCENTER | Graphics.VCENTER);
			g.setClip(0,0,128,143);

			if (powerType > 0)
			{
				int powerFrameStart = powerType * 6;
				// Marks the flagged part by drawing the head sprite at the centre of that part's
				// rectangle.
				Screen.drawSprite(g, headsImage, Screen.speakerRects, frameSpriteIndex,
					          shipX - panX - shapesShip[powerFrameStart + 4] + (shapesShip[powerFrameStart + 2] / 2),
						  shipY - shapesShip[powerFrameStart + 5] + (shapesShip[powerFrameStart + 3] / 2) + shake);
			}

			for (int i = 0 ; i < 3 ; i++)
			{
				if (bombCounts[i] < bombFrames.length / 6)
				{
					Screen.drawSprite(g, spriteSheet, bombFrames, bombCounts[i],
						          shipX - panX + gunOffsetX[i], shipY + gunOffsetY[i] + shake);
				}
			}
		}
		else
		{
			Screen.drawSprite(g, playerImage, shapesGrunty, 0, shipX - panX, shipY);
			// The body always draws; each part draws only while it has lives left.
			for (int i = 0 ; i < 6 ; i++)
			{
				if (partLives[i] > 0)
				{
					Screen.drawSprite(g, playerImage, shapesGrunty, i + 1, shipX - panX, shipY);
				}
			}
		}

		for (int i = 0 ; i < 195 ; i += fenceTileWidth)
		{
			g.drawImage(fenceImage,-panX + i,143,Graphics.LEFT | Graphics.BOTTOM);
		}

		// Post sprites sit at the same world x (20 and 175) as the refill test; the extra sprite
		// shows when the post is ready.
		Screen.drawSprite(g, spriteSheet, hudSprites, 0, 20 - panX, 128 + 5);
		Screen.drawSprite(g, spriteSheet, hudSprites, 0, 175 - panX, 128 + 5);

		if (leftCooldown == 0)
		{
			Screen.drawSprite(g, spriteSheet, hudSprites, 1, 20 - panX, 128 + 5);
		}
		if (rightCooldown == 0)
		{
			Screen.drawSprite(g, spriteSheet, hudSprites, 1, 175 - panX, 128 + 5);
		}

		for (int i = 0 ; i < 7 ; i++)
		{
			if (bulletState[i] > 0)
			{
				Screen.drawSprite(g, spriteSheet, shootFrames, animFrame[i],
					          bulletX[i] - panX, bulletY[i]);
			}
			else if (bulletState[i] == 0)
			{
				Screen.drawSprite(g, spriteSheet, hitFrames, animFrame[i],
					          bulletX[i] - panX, bulletY[i]);
			}

			if (enemyTimer[i] > 0)
			{
				Screen.drawSprite(g, spriteSheet, explosionFrames, explosionFrame[i],
					          enemyX[i] - panX, enemyY[i]);
			}
		}

		Screen.drawSprite(g, spriteSheet, hudSprites, 2, playerX - panX, cannonY);

		g.drawImage(shootImage,playerX - panX,128 - flip,Graphics.HCENTER | Graphics.VCENTER);

		short headW = Screen.speakerRects[frameSpriteIndex * 6 + 2];
		g.setFont(hudFont);
		g.setColor(isShip ? 0 : 0xFFFFFF);
		// Endless runs show hits; goal stages show the parts or lives left to knock out.
		g.drawString(Integer.toString(mode < 0 ? hits : activeCount),125 - headW,15 - hudFont.getHeight() / 2,Graphics.RIGHT | Graphics.TOP);
		Screen.drawSprite(g, headsImage, Screen.speakerRects, frameSpriteIndex, 127 - headW / 2, 15);
		Screen.drawSprite(g, spriteSheet, hudSprites, 3, 6, 95);

		g.drawString(Integer.toString(ammo),13,95 - hudFont.getHeight() / 2,Graphics.LEFT | Graphics.TOP);

		if (mode < 0)
		{
			g.setColor(0x000000);
			drawMissBar(g);
		}
		else
		{
			short lifeW = Screen.speakerRects[14];
			Screen.drawSprite(g, headsImage, Screen.speakerRects, 2, 1 + lifeW / 2, 15);
			g.drawString(Integer.toString(remaining),1+lifeW+1,15 - hudFont.getHeight() / 2,Graphics.LEFT | Graphics.TOP);
		}

		if (paused)
		{
			drawTitle(g);
		}

		super.paint(g);
	}

	protected void onKeyPressed(int keyCode)
	{
		int key = super.handleKeyInput(keyCode);
		if (finished)
		{
			return;
		}

		if (lines != null)
		{
			// While text shows, -7 clears it and the fire key or -6 pages forward.
			if (key == -7)
			{
				clearLines();
			}
			else if (key == 1442835973 || key == -6)
			{
				advance();
			}

			// done showing text
			if (lines == null)
			{
				if (gameOver)
				{
					if(mode > 0)
					{
						// Targets left standing mean the stage was lost, the same test update used:
						// pause with a retry prompt instead of moving on.
						if (activeCount != 0)
						{
							paused = true;
							setText(Screen.strings[6],Screen.strings[7]);
							GameCanvas.playMusic(null, false);
						}
						else
						{
							Screen.canvas.advanceLevel();

							if (isShip)
							{
								next = MenuScreen.createLevelInfo();
							}
							else
							{
								// The puzzle that follows a grunty stage gets a flag that is true
								// only for stage index 9.
								next = new SlidePuzzleScreen(stageIndex == 9);
							}

							finished = true;
							GameCanvas.playMusic(null, false);
						}
					}
					else
					{
						next = new HighScoresScreen(null,parent,Screen.canvas.selectedLevel + 1,result);
						finished = true;
						GameCanvas.playMusic(null, false);
					}
				}
				else
				{
					setText(null,Screen.strings[4]);
				}
			}
		}
		else
		{
			// left / right
			if (key == 1442835969)
			{
				moveDirX = -5;
			}
			else if (key == 1442835970)
			{
				moveDirX = 5;
			}

			// up / down
			if (key == 1442835971)
			{
				moveDirY = -5;
			}
			else if (key == 1442835972)
			{
				moveDirY = 5;
			}
			else if (paused && (key == -6 || key == 1442835973))
			{
				resetState();
			}
			// try firing a shot
			else if (key == 1442835973)
			{
				// Firing needs ammo and more than 3 frames since the last shot; with no free slot
				// of the seven, nothing is spent.
				if (ammo > 0 && lastFireFrame + 3 < frameCount)
				{
					for (int i = 0 ; i < 7 ; i++)
					{
						if (bulletState[i] == -1)
						{
							ammo -= 1;
							bulletState[i] = 1;
							bulletStartX[i] = bulletX[i] = playerX + 5;
							// Shots leave just above the cannon and travel to the crosshair at
							// (playerX, cannonY).
							bulletStartY[i] = bulletY[i] = 113;
							bulletTargetX[i] = playerX;
							bulletTargetY[i] = cannonY;
							animFrame[i] = 0;
							lastFireFrame = frameCount;
							break;
						}
					}
				}
			}
			// pause
			else if (key == -7)
			{
				onKeyReleased(Canvas.KEY_NUM5);

				// From the loss prompt this leaves for the play menu; in play it stops the music
				// and opens the game menu, which is handed this screen.
				if (paused)
				{
					next = MenuScreen2.getPlayMenu();
				}
				else
				{
					GameCanvas.stopMusic();
					next = MenuScreen2.getGameMenu(this);
				}

				finished = true;
			}
		}
	}

	protected void onKeyReleased(int keyCode)
	{
		if (finished)
		{
			return;
		}

		// Releases are ignored while text shows. A release stops only its own axis and resets the
		// bob.
		if (lines == null)
		{
			int key = super.translateKey(keyCode);

			if (key == 1442835969 || key == 1442835970)
			{
				moveDirX = 0;
				flip = 0;
			}

			if (key == 1442835971 || key == 1442835972)
			{
				moveDirY = 0;
			}
		}
	}

	void onPause()
	{
		// Clears held directions so the cannon doesn't keep rolling when the game comes back.
		moveDirX = moveDirY = 0;
		flip = 0;

		next = MenuScreen2.getGameMenu(this);
		finished = true;
	}

	void onResume()
	{
	}

	void onShow()
	{
		// Restarts the stage music on a loop; resetState calls it, so a retry restarts the music
		// too.
		GameCanvas.playMusic(musicData, true);
	}

	Font hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	byte musicData[];
	Image skyImage;
	Image cloudImage;
	Image oceanImage;
	Image fenceImage;
	Image shootImage;
	Image playerImage;
	Image headsImage;
	Image spriteSheet;

	boolean isShip;

	int stageIndex;
	int frameCount;
	int lastSpawnFrame;
	int lastFireFrame;
	int difficulty;
	int playerX;
	int playerWidth;
	int shootHeight;
	int cannonY;
	int moveDirX;
	int moveDirY;
	int flip;
	int shipX;
	int shipY;
	int enemySpeed;
	int minStep;
	int maxStep;
	int targetX;
	int targetY;
	int frameSpriteIndex;
	int remaining;
	int activeCount;
	int hits;
	int leftCooldown;
	int rightCooldown;
	int powerType;
	int powerTimer;
	int ammo;

	short[] frameTable;
	short[] explosionFrames;

	int[] partLives = new int[6];

	int[] animFrame = new int[7];
	int[] bulletX = new int[7];
	int[] bulletY = new int[7];
	/**
	 * Per-slot bullet phase: -1 free, 0 showing the hit animation, above 0 the flight progress in
	 * steps of 4.
	 */
	int[] bulletState = new int[7];
	int[] bulletStartX = new int[7];
	int[] bulletStartY = new int[7];
	int[] bulletTargetX = new int[7];
	int[] bulletTargetY = new int[7];

	int[] explosionFrame = new int[7];
	int[] enemyX = new int[7];
	int[] enemyY = new int[7];
	/**
	 * Per-slot projectile clock: -1 free, above 0 in flight, compared against enemyDuration.
	 */
	int[] enemyTimer = new int[7];
	int[] enemyOriginX = new int[7];
	int[] enemyOriginY = new int[7];
	int[] enemyDestX = new int[7];
	int[] enemyDestY = new int[7];
	int[] enemyDuration = new int[7];

	int minSpeedX;
	int minSpeedY;
	int minTargetX;
	int maxTargetX;
	int minTargetY;
	int maxTargetY;
	/**
	 * All guns start at the frame total, so each is ready to fire at once.
	 */
	int[] bombCounts = { bombFrames.length / 6, bombFrames.length / 6, bombFrames.length / 6 };
	int[] cloudOffsets = { 97, 97 + 42, 97 + 42 + 43, 55, 12, 226 };
	int[] cloudY = { 61, 35, 61 + 5, 35, 35 + 31, 40 };

	int mode;
	boolean gameOver;
	int result;
	boolean paused;

	/**
	 * Each sprite table uses six shorts per frame; entry 0 of the shape tables is the body and
	 * entries 1 to 6 are the parts tracked in partLives.
	 */
	static final short shapesGrunty[] =
	{
		0,0,69,75,31,33, 17,92,12,14,20,4, 0,92,17,18,7,4, 29,98,14,14,9,-15, 56,75,13,24,9,46, 0,75,26,17,-20,21, 31,75,25,23,45,21
	};

	static final short shapesShip[] =
	{
		0,0,102,77,51,39, 123,46,21,23,-7,27, 102,0,21,23,21,-8, 102,23,21,23,-10,2, 102,46,21,23,13,39, 123,0,21,23,-30,12, 123,23,21,23,47,4
	};

	static final int gunOffsetX[] =
	{
		3,	 17,	  31
	};

	static final int gunOffsetY[] =
	{
		27,	  26,	  25
	};

	static final short hudSprites[] =
	{
		37,32,15,11,8,6, 106,22,10,9,6,8, 55,28,13,13,7,7, 94,24,11,12,6,7
	};

	static final short explosionFramesShip[] =
	{
		59,54,3,3,2,2, 54,54,5,5,3,3, 21,52,7,7,4,4, 88,48,9,9,5,5, 77,46,11,11,6,6, 52,41,13,13,7,7
	};

	static final short explosionFramesGrunty[] =
	{
		109,47,9,10,5,5, 106,31,10,9,5,5, 106,0,10,11,5,6, 106,11,10,11,5,6, 94,36,11,12,6,6, 82,13,12,11,6,6,
		55,14,13,14,6,7, 69,26,12,14,6,7, 40,0,15,16,8,8, 21,37,16,15,8,8, 40,16,15,16,7,8, 37,43,14,16,7,8
	};

	static final short shootFrames[] =
	{
		116,41,7,6,4,4, 116,15,5,6,3,4, 28,52,7,6,4,4, 116,5,5,6,3,4
	};

	static final short hitFrames[] =
	{
		116,0,6,5,3,4, 65,41,12,13,6,9, 55,0,14,14,5,10, 21,20,16,17,7,11, 21,0,19,20,10,11, 0,0,21,20,11,11, 0,20,21,20,11,11,
		0,40,21,20,11,11, 94,9,11,15,6,11
	};

	static final short bombFrames[] =
	{
		116,11,6,4,3,3, 106,40,10,7,5,5, 97,48,12,9,6,6, 82,0,12,13,6,8, 69,0,13,13,7,10, 69,13,13,13,7,12,
		82,24,12,11,6,13, 82,35,12,11,6,14, 94,0,12,9,6,17
	};
}
