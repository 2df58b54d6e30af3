package com.obverel.scene;

import android.content.SharedPreferences;
import android.util.Log;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.extras.GameCompleteWindow;
import com.obverel.extras.LevelCompleteWindow;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.FlameBullet;
import com.obverel.object.Player;
import com.obverel.object.enemies.Bee;
import com.obverel.object.enemies.Beetle;
import com.obverel.object.enemies.Bird;
import com.obverel.object.enemies.BirdVertical;
import com.obverel.object.enemies.BossBone;
import com.obverel.object.enemies.Cactus;
import com.obverel.object.enemies.CactusL;
import com.obverel.object.enemies.Chain;
import com.obverel.object.enemies.Crab;
import com.obverel.object.enemies.Egg;
import com.obverel.object.enemies.FallingBlockEnemy;
import com.obverel.object.enemies.Fireball;
import com.obverel.object.enemies.FlyingFish;
import com.obverel.object.enemies.Frog;
import com.obverel.object.enemies.Gai;
import com.obverel.object.enemies.Ghost;
import com.obverel.object.enemies.Golem_Small;
import com.obverel.object.enemies.Hedgehog;
import com.obverel.object.enemies.Octopus;
import com.obverel.object.enemies.Saw;
import com.obverel.object.enemies.SeaBomb;
import com.obverel.object.enemies.SeaFish;
import com.obverel.object.enemies.Skeleton;
import com.obverel.object.enemies.Snail;
import com.obverel.object.enemies.Spider;
import com.obverel.object.enemies.Turtle;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;

public class GameScene extends BaseScene {
    /**
     * Fixture filters use Box2D category and mask bits: two fixtures touch only when each one's
     * category bit is set in the other's mask. This def has category 1 and mask 1006 (bits 2, 4,
     * 8, 32, 64, 128, 256, 512). Bit 1 is not in its own mask, so two fixtures built from it never
     * collide with each other. Every def here has zero density, elasticity and friction, is not a
     * sensor and uses group 0.
     */
    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0F, 0.0F, 0.0F, false,
            (short) 1, (short) 1006, (short) 0);
    /**
     * Category 8 with mask 411 (bits 1, 2, 8, 16, 128, 256). These enemies collide with
     * PHYSICS_FIXTURE_DEF fixtures because 1006 holds 8 and 411 holds 1. They collide with each
     * other because 411 holds 8. Egg fixtures (category 512) pass through them, since 411 lacks
     * 512.
     */
    public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0F, 0.0F, 0.0F, false,
            (short) 8, (short) 411, (short) 0);
    /**
     * Same category as ENEMY_FIXTURE_DEF, but the mask is 459 (bits 1, 2, 8, 64, 128, 256). It
     * adds bit 64, the ENEMY_BIRD_FIXTURE_DEF category, and drops bit 16. 459 is also the 0x1CB
     * passed to the snail, turtle and spider constructors.
     */
    public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0F, 0.0F, 0.0F, false,
            (short) 8, (short) 459, (short) 0);
    /**
     * Category 1024 with mask 131 (bits 1, 2, 128). PHYSICS_FIXTURE_DEF's mask 1006 and
     * ENEMY_FIXTURE_DEF's mask 411 both lack 1024. So these fixtures pass through both, even
     * though their own mask holds bit 1. Used by the octopus, boss bones and snowballs.
     */
    public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0F, 0.0F, 0.0F, false,
            (short) 1024, (short) 131, (short) 0);
    /**
     * Category 64 with mask 395 (bits 1, 2, 8, 128, 256). Collides with PHYSICS_FIXTURE_DEF (1006
     * holds 64) and with ENEMY_SLIDING_FIXTURE_DEF (459 holds 64). It does not collide with
     * ENEMY_FIXTURE_DEF, whose mask 411 lacks 64.
     */
    public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0F, 0.0F, 0.0F, false,
            (short) 64, (short) 395, (short) 0);
    /**
     * Category 512 with mask 139 (bits 1, 2, 8, 128). Collides with PHYSICS_FIXTURE_DEF, whose
     * mask 1006 holds 512, but not with ENEMY_FIXTURE_DEF.
     */
    public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0F, 0.0F, 0.0F, false,
            (short) 512, (short) 139, (short) 0);
    public Player player;
    private PhysicsWorld physicsWorld;
    private Entity behindTMXMap;        // Layer drawn behind the map, e.g. saws and cacti
    public int coinsCollected = 0;
    public int enemiesKilled = 0;
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;
    public boolean gameStarted = false;
    public boolean levelFinished = false;
    private int bulletCount = 0;

    private SharedPreferences prefs;

    private ArrayList<FlameBullet> activeBullets;
    public Music music;
    private LevelCompleteWindow levelCompleteWindow;
    private GameCompleteWindow gameCompleteWindow;

    private int score = 0;
    private int maximum_score = 1000;
    private int currentLevel;
    public boolean pauseTime = false;

    /**
     * Builds one enemy from a map object of type lastType and attaches it either to this scene or
     * to behindTMXMap. Every call first adds 100 to maximum_score. Types that give no score
     * (fblock, chain, chain2, fireball, saw) subtract it again; the boss adds 7000 more and the
     * snowman 100 more. An unrecognised type creates nothing but keeps its 100. A null lastType
     * throws at the first equals.
     */
    private void createEnemy(TMXObject last, String lastType) {
        // If reached Checkpoint, skip enemies behind it but still count their score
        if (resourcesManager.checkpointReached && last.getX() < resourcesManager.revivalBoundCamera) {
            // The checkpoint path adds a flat 100 whatever the type. A skipped boss therefore adds
            // 100 rather than 7100, and a skipped saw 100 rather than 0.
            maximum_score += 100;
            return;
        }
        maximum_score += 100;
        if (lastType.equals("worm")) {
            // Map objects have a y-down origin at their top-left corner, while the scene is y-up.
            // So the centre is taken and the y value is flipped against 704. Example: x 100, y
            // 600, width 32, height 64 gives (116, 72).
            final Beetle beetle = new Beetle(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.beetle_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                // collided is passed back into EnemyCollisionDetection. It becomes true on
                // PLAYER_DIE or ENEMY_DIE and returns to false only on a frame with NO_COLLISION,
                // so it stays latched for as long as the contact lasts.
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    // isDead is checked for each bullet, so once one bullet kills the enemy, the
                    // rest of the list is left alone this frame. Each bullet that hits is
                    // deactivated, and the isActive test keeps any other enemy from counting it
                    // again.
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Signed horizontal offset from this enemy to the player. A player
                                // at 300 and a beetle at 420 give -120.
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            beetle.setZIndex(2);
            attachChild(beetle);
        } else if (lastType.equals("ghost")) {
            final Ghost ghost = new Ghost(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.ghost_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            ghost.setZIndex(2);
            attachChild(ghost);
        } else if (lastType.equals("gai")) {
            final Gai gai = new Gai(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.gai_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            gai.setZIndex(2);
            attachChild(gai);
        } else if (lastType.equals("snail")) {
            final Snail snail = new Snail(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.snail_region, vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, (short) 0x1CB, (short) 0x100, camera) {
                boolean collided = false;
                boolean playerDie = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            snail.setZIndex(2);
            attachChild(snail);
        } else if (lastType.equals("turtle")) {
            final Turtle turtle = new Turtle(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.turtle_region, vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, (short) 0x1CB, (short) 0x100, camera) {
                boolean collided = false;
                boolean playerDie = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Only the hit that finds life at 1 or below marks a kill by
                                // bullet; earlier hits just go through ManageCollision.
                                if (life <= 1) {
                                    setKilledByBullet((int) (player.getX() - getX()));
                                }
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            turtle.setZIndex(2);
            attachChild(turtle);
        } else if (lastType.equals("hedgehog")) {
            final Hedgehog hedgehog = new Hedgehog(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.hedgehog_region, vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Same rule as the turtle, but it compares life == 1 exactly.
                                if (life == 1) {
                                    setKilledByBullet((int) (player.getX() - getX()));
                                }
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            hedgehog.setZIndex(2);
            attachChild(hedgehog);
        } else if (lastType.equals("fblock")) {
            // Cancels the 100 added above, so falling blocks are left out of maximum_score.
            maximum_score -= 100;
            // The 0x3EE and 0x01 passed here equal PHYSICS_FIXTURE_DEF's mask and category.
            final FallingBlockEnemy fblock = new FallingBlockEnemy(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2,
                    resourcesManager.falling_block_enemy_region, vbom, 1, physicsWorld,
                    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera, (short) 0x3ee, (short) 0x01) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Bullets are absorbed with no damage and no score.
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };

            fblock.setZIndex(2);
            attachChild(fblock);
        } else if (lastType.equals("ffish")) {
            final FlyingFish ffish = new FlyingFish(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2,
                    resourcesManager.flying_fish_enemy_region, vbom, 1, physicsWorld,
                    BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera, (short) 0x3ee, (short) 0x01) {
                boolean collided = false;

                @Override
                public void CollidedBullet() {
                    super.CollidedBullet();
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                setStarted();
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                }
            };
            ffish.setZIndex(2);
            attachChild(ffish);
        } else if (lastType.equals("sea_bomb")) {
            final SeaBomb sea_bomb = new SeaBomb(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.sea_bomb_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            // Unlike the other enemies, touching the player also runs
                            // ManageCollision on the bomb.
                            ManageCollision();
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Scored directly with 100 instead of through setKilledByBullet.
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            sea_bomb.setZIndex(2);
            attachChild(sea_bomb);
        } else if (lastType.equals("sea_fish")) {
            final SeaFish sea_fish = new SeaFish(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.sea_fish_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            sea_fish.setZIndex(2);
            attachChild(sea_fish);
        } else if (lastType.equals("sea_fish2")) {
            final SeaFish sea_fish = new SeaFish(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.sea_fish2_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            sea_fish.setZIndex(2);
            attachChild(sea_fish);
        } else if (lastType.equals("crab")) {
            final Crab crab = new Crab(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.crab_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            crab.setZIndex(2);
            attachChild(crab);
        } else if (lastType.equals("octopus")) {
            final Octopus octopus = new Octopus(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.octopus_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_BULLET_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            octopus.setZIndex(2);
            attachChild(octopus);
        } else if (lastType.equals("spider")) {
            final Spider spider = new Spider(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF, (short) 0x1CB, (short) 0x100, camera, false) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    // Player touching the thread right below the spider:
                    // a star kills the spider, otherwise an unprotected player loses a life
                    if (player.collidesWith(getLine()) && Math.abs(player.getX() - getX()) < 10 && life > 1) {
                        if (player.isProtectedByStar()) {
                            ManageCollision();
                            collided = true;
                            addToScore(100);
                        } else if (!player.isProtected()) {
                            ManageCollision();
                            // decreaseLife returns the lives left. At 0, both the level music and
                            // the star music are paused before playerDie. Otherwise the lives
                            // display is refreshed and the player is protected for 10, and the
                            // guard above skips the thread while protection lasts.
                            if (player.decreaseLife() == 0) {
                                if (music != null)
                                    music.pause();
                                if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                    ResourcesManager.getInstance().star_music.pause();
                                playerDie(true, false);
                            } else {
                                changeLifes();
                                player.setProtected(10);
                            }
                            collided = true;
                        }
                    }
                    // Bullets also hit the thread while life > 1, matching the thread rule above.
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && (collidesWith(activeBullets.get(i)) || (life > 1 && getLine().collidesWith(activeBullets.get(i))))) {
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            spider.setZIndex(2);
            attachChild(spider);
        } else if (lastType.equals("spider_white")) {
            final Spider spider_white = new Spider(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_FIXTURE_DEF, (short) 0x1CB, (short) 0x100, camera, true) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    // Same thread rule as the first spider type.
                    if (player.collidesWith(getLine()) && Math.abs(player.getX() - getX()) < 10 && life > 1) {
                        if (player.isProtectedByStar()) {
                            ManageCollision();
                            collided = true;
                            addToScore(100);
                        } else if (!player.isProtected()) {
                            ManageCollision();
                            if (player.decreaseLife() == 0) {
                                if (music != null)
                                    music.pause();
                                if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                    ResourcesManager.getInstance().star_music.pause();
                                playerDie(true, false);
                            } else {
                                changeLifes();
                                player.setProtected(10);
                            }
                            collided = true;
                        }
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && (collidesWith(activeBullets.get(i)) || (life > 1 && getLine().collidesWith(activeBullets.get(i))))) {
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            spider_white.setZIndex(2);
            attachChild(spider_white);
        } else if (lastType.equals("bird")) {
            final Bird bird = new Bird(last.getX() - getWidth() / 2, 704 - last.getY() - getHeight() / 2, resourcesManager.bird_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            // Every 4 seconds, repeating, a started and living bird plays its throw animation and
            // then drops an egg.
            bird.registerUpdateHandler(new TimerHandler(4, true, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    if (bird.started && !bird.isDead()) {
                        final long CYCLE_EVERY = 100;
                        final long REST_FRAMES = 0;
                        // The zero-length entries for frames 0 to 3 leave frames 4 to 7 to play,
                        // at 100 ms each.
                        final long[] RESET_ANIMATE = {REST_FRAMES, REST_FRAMES, REST_FRAMES, REST_FRAMES, CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY};
                        long[] DEFAULT_ANIMATE = {CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY, CYCLE_EVERY};
                        bird.getCurrentTileIndex();
                        bird.animate(RESET_ANIMATE, 3, new AnimatedSprite.IAnimationListener() {
                            @Override
                            public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {
                            }

                            @Override
                            public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i1) {

                            }

                            @Override
                            public void onAnimationFinished(AnimatedSprite animatedSprite) {
                                // Steps back 4 tiles from the throw frames to the matching flight
                                // frame, then the four-frame flight loop resumes.
                                bird.setCurrentTileIndex(bird.getCurrentTileIndex() - 4);
                                bird.animate(DEFAULT_ANIMATE);
                                // The egg spawns a third of the bird's height below its centre: a
                                // bird at y 400 with height 60 gives y 380. Eggs are created at
                                // run time and add nothing to maximum_score, yet a bullet hit on
                                // one still adds 100 to the score.
                                Egg egg = new Egg(bird.getX(), bird.getY() - bird.getHeight() / 3.f, resourcesManager.egg_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_EGG_FIXTURE_DEF, camera) {
                                    boolean collided = false;

                                    @Override
                                    public void Collided() {
                                        switch (EnemyCollisionDetection(player, this, collided, false)) {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            if (!isDead())
                                                if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                                    addToScore(100);
                                                    ManageCollision();
                                                    activeBullets.get(i).deactivateBullet();
                                                }
                                        }
                                    }
                                };
                                if (bird.isFlippedHorizontal())
                                    egg.setFlippedHorizontal(true);
                                // The throw sound plays only while the bird is on screen.
                                if (!bird.isCulled(camera) && resourcesManager.bird_stone_sound != null)
                                    resourcesManager.bird_stone_sound.play();
                                attachChild(egg);
                            }

                            @Override
                            public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i1) {

                            }
                        });
                    }
                }
            }));
            bird.setZIndex(2);
            attachChild(bird);
        } else if (lastType.equals("vbird")) {
            final BirdVertical vbird = new BirdVertical(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.vbird_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            vbird.setZIndex(2);
            attachChild(vbird);
        } else if (lastType.equals("bee")) {
            final Bee bee = new Bee(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.bee_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                // A hit bee drops its scripted motion. Its modifiers are cleared,
                                // then the body is moved to the sprite's position in metres at 32
                                // px per metre, so (640, 320) becomes (20, 10). Only then is the
                                // body switched to dynamic, so physics starts from where the bee
                                // was drawn.
                                clearEntityModifiers();
                                body.setTransform(this.getX() / 32, this.getY() / 32, 0);
                                body.setType(BodyDef.BodyType.DynamicBody);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            bee.setZIndex(2);
            attachChild(bee);
        } else if (lastType.equals("frog")) {
            final Frog frog = new Frog(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.frog_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_SLIDING_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                setKilledByBullet((int) (player.getX() - getX()));
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            frog.setZIndex(2);
            attachChild(frog);
        } else if (lastType.equals("chain")) {
            // Chains are left out of maximum_score.
            maximum_score -= 100;
            final Chain chain = new Chain(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.chain_region, vbom, camera, true) {
                @Override
                public void Collided() {
                    // Chains have no physics body, so contact is tested against player.playerRect.
                    // Contact is ignored while the chain is off screen or the player is protected.
                    // Lives are handled here directly, not through EnemyCollisionDetection.
                    if (!isCulled(camera) && collidesWith(player.playerRect) && !player.isProtectedByStar() && !player.isProtected()) {
                        if (player.decreaseLife() == 0) {
                            if (music != null)
                                music.pause();
                            if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                ResourcesManager.getInstance().star_music.pause();
                            playerDie(true, false);
                        } else {
                            changeLifes();
                            player.setProtected(10);
                        }
                    }
                }
            };
            // Chains draw at z 4, above the z-2 enemies; sortLayers follows so the new order
            // applies.
            chain.setZIndex(4);
            attachChild(chain);
            sortLayers();
        } else if (lastType.equals("chain2")) {
            maximum_score -= 100;
            final Chain chain2 = new Chain(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.chain2_region, vbom, camera, false) {
                @Override
                public void Collided() {
                    if (!isCulled(camera) && collidesWith(player.playerRect) && !player.isProtectedByStar() && !player.isProtected()) {
                        if (player.decreaseLife() == 0) {
                            if (music != null)
                                music.pause();
                            if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                ResourcesManager.getInstance().star_music.pause();
                            playerDie(true, false);
                        } else {
                            changeLifes();
                            player.setProtected(10);
                        }
                    }
                }
            };
            chain2.setZIndex(4);
            attachChild(chain2);
            sortLayers();
        } else if (lastType.equals("fireball")) {
            // Fireballs are left out of maximum_score.
            maximum_score -= 100;
            final Fireball fireball = new Fireball(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.fireball_enemy_region, vbom, camera) {
                @Override
                public void Collided() {
                    // Off-screen fireballs never hurt. Beyond overlapping, the two centres must be
                    // horizontally closer than 80% of the fireball's width: a width of 40 allows
                    // under 32 px.
                    if (!isCulled(camera)) {
                        if (collidesWith(player))
                            if (Math.abs(player.getX() - getX()) < getWidth() * 0.8f) {
                                if (!player.isProtectedByStar() && !player.isProtected()) {
                                    if (player.decreaseLife() == 0) {
                                        if (music != null)
                                            music.pause();
                                        if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                                            ResourcesManager.getInstance().star_music.pause();
                                        playerDie(true, false);
                                    } else {
                                        changeLifes();
                                        player.setProtected(10);
                                    }
                                }
                            }
                    }
                }
            };
            fireball.setZIndex(2);
            attachChild(fireball);
        } else if (lastType.equals("saw")) {
            // Saws are left out of maximum_score.
            maximum_score -= 100;
            // A static body on the layer behind the map. There is no bullet loop, so bullets never
            // affect a saw.
            final Saw saw = new Saw(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.saw_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                }
            };
            saw.setZIndex(2);
            behindTMXMap.attachChild(saw);
        } else if (lastType.equals("cactus")) {
            final Cactus cactus = new Cactus(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cactus_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Cacti score 100 per bullet hit and play the kill sound
                                // themselves.
                                if (resourcesManager.killed_by_bullet_sound != null)
                                    resourcesManager.killed_by_bullet_sound.play();
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            cactus.playSound = false;
            // Cacti go on behindTMXMap and get no z-index of their own.
            behindTMXMap.attachChild(cactus);
        } else if (lastType.equals("cactus2")) {
            final Cactus cactus2 = new Cactus(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cactus2_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                if (resourcesManager.killed_by_bullet_sound != null)
                                    resourcesManager.killed_by_bullet_sound.play();
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            cactus2.playSound = false;
            behindTMXMap.attachChild(cactus2);
        } else if (lastType.equals("cactusL")) {
            final CactusL cactus3 = new CactusL(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cactus3_region, vbom, 1,
                    physicsWorld, BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, false)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                if (resourcesManager.killed_by_bullet_sound != null)
                                    resourcesManager.killed_by_bullet_sound.play();
                                addToScore(100);
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }
            };
            cactus3.playSound = false;
            behindTMXMap.attachChild(cactus3);
        } else if (lastType.equals("skeleton")) {
            // Together with the 100 above, the boss adds 7100 to maximum_score.
            maximum_score += 7000;
            // Reads the object's second property as an integer. An object with fewer than two
            // properties, or a non-numeric value, throws here.
            int skeletonType = Integer.parseInt(last.getTMXObjectProperties().get(1).getValue());
            final Skeleton skeleton = new Skeleton(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.skeleton_region, vbom, 5, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera, skeletonType, player, this, true) {

                boolean collided = false;

                @Override
                public void Collided() {
                    switch (EnemyCollisionDetection(player, this, collided, true)) {
                        case NO_COLLISION:
                            collided = false;
                            break;
                        case PLAYER_DIE:
                            collided = true;
                            break;
                        case ENEMY_DIE:
                            collided = true;
                            break;
                    }
                    for (int i = 0; i < activeBullets.size(); i++) {
                        if (!isDead())
                            if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                // Bullet hits on the boss only go through ManageCollision, without
                                // setKilledByBullet.
                                ManageCollision();
                                activeBullets.get(i).deactivateBullet();
                            }
                    }
                }

                @Override
                public void onDie() {
                    // Ends the level. It stops the clock, awards 7000 plus 500 per remaining life,
                    // saves bulletCount, shows a completion window and stops updating the scene.
                    // On the level equal to the parsed show_levels_count resource, the
                    // game-complete window is shown; otherwise the level-complete window plus a
                    // banner. A non-numeric resource value throws at the parse.
                    levelFinished = true;
                    pauseTime = true;
                    if (currentLevel == Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count))) {
                        addToScore(7000);
                        player.cancelRun();
                        if (music != null)
                            music.pause();
                        if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                            ResourcesManager.getInstance().star_music.pause();
                        if (resourcesManager.levelcomplete_sound != null)
                            resourcesManager.levelcomplete_sound.play();
                        player.setProtectedInfinite(true);
                        // Added straight to score after addToScore, so the bonus is in the total
                        // handed to the window. Three lives left add 1500.
                        score += player.getLifes() * 500;
                        resourcesManager.activity.setAdVisible(true);
                        gameCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
                        // commit writes the preference synchronously before the scene stops
                        // updating.
                        prefs.edit().putInt("bullets", bulletCount).commit();
                        if (currentLevel % 20 != 0)
                            Log.e("Boss", "Next world unlocked");
                        // Set after the window is displayed; from here the scene and its children
                        // are no longer updated.
                        setIgnoreUpdate(true);
                    } else {
                        addToScore(7000);
                        player.cancelRun();
                        if (music != null)
                            music.pause();
                        if (ResourcesManager.getInstance().gameScene.player.isProtectedByStar() && ResourcesManager.getInstance().star_music != null)
                            ResourcesManager.getInstance().star_music.pause();
                        if (resourcesManager.levelcomplete_sound != null)
                            resourcesManager.levelcomplete_sound.play();
                        player.setProtectedInfinite(true);
                        score += player.getLifes() * 500;
                        resourcesManager.activity.setAdVisible(true);
                        levelCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
                        resourcesManager.activity.showBanner();
                        prefs.edit().putInt("bullets", bulletCount).commit();
                        if (currentLevel % 20 != 0)
                            Log.e("Boss", "Next world unlocked");
                        setIgnoreUpdate(true);
                    }
                }

                @Override
                public void throwBone() {
                    stopAnimation();
                    // Frames 0 and 1 get zero time and frames 2 to 7 play at 150 ms each, once.
                    // The bone is spawned when frame 6 is reached.
                    animate(new long[]{0, 0, 150, 150, 150, 150, 150, 150}, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {
                            if (resourcesManager.boss7_catch_music != null)
                                resourcesManager.boss7_catch_music.play();
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i1) {
                            if (i1 == 6) {
                                if (resourcesManager.boss7_shot_music != null)
                                    resourcesManager.boss7_shot_music.play();
                                // The bone leaves from the boss's left edge, 40 px below its
                                // centre.
                                final BossBone boss_bone = new BossBone(getX() - getWidth() / 2, getY() - 40, resourcesManager.boss_bone_region, vbom, 1,
                                        physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BULLET_FIXTURE_DEF, camera) {
                                    @Override
                                    public void Collided() {
                                        switch (EnemyCollisionDetection(player, this, collided, true)) {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            if (!isDead())
                                                if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                                    setKilledByBullet((int) (player.getX() - getX()));
                                                    ManageCollision();
                                                    activeBullets.get(i).deactivateBullet();
                                                }
                                        }
                                    }
                                };
                                GameScene.this.attachChild(boss_bone);
                            }
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite animatedSprite) {
                            // After the throw, a two-frame loop at 160 ms resumes.
                            animate(new long[]{160, 160});
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i1) {

                        }
                    });

                }
            };
            skeleton.setZIndex(2);
            attachChild(skeleton);
        } else if (lastType.equals("snowman")) {
            // With the 100 above, the snowman adds 200 to maximum_score in total.
            maximum_score += 100;
            // A static body with PHYSICS_FIXTURE_DEF, so ENEMY_FIXTURE_DEF enemies collide with
            // it. Collided is empty, so touching the snowman costs no life here.
            final Golem_Small snowman = new Golem_Small(last.getX() + last.getWidth() / 2, 704 - last.getY() - last.getHeight() / 2, resourcesManager.cannon_region, vbom, 2, physicsWorld, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF, camera, 0, player, this) {
                boolean collided = false;

                @Override
                public void Collided() {
                }

                @Override
                public void throwBone() {
                    // Throw a snowball only while the player is within range
                    if (Math.abs(getX() - ResourcesManager.getInstance().gameScene.player.getX()) <= 700 && life > 1) {
                        // Five frames at 150 ms each, so the snowball appears after 750 ms. The
                        // range test allows 700 px horizontally on either side.
                        animate(new long[]{150, 150, 150, 150, 150}, false, new AnimatedSprite.IAnimationListener() {
                            @Override
                            public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {

                            }

                            @Override
                            public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i1) {
                            }

                            @Override
                            public void onAnimationFinished(AnimatedSprite animatedSprite) {
                                // The throw sound plays only on screen and after the game has
                                // started.
                                if (!isCulled(camera) && gameStarted)
                                    if (resourcesManager.falling_block_sound != null)
                                        resourcesManager.falling_block_sound.play();
                                // The snowball spawns left of the snowman by half its width plus a
                                // quarter of the snowball texture width, and is then scaled to
                                // 0.7.
                                BossBone attackboss = new BossBone(getX() - getWidth() / 2 - resourcesManager.snowball_region.getWidth() / 4, getY(), resourcesManager.snowball_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BULLET_FIXTURE_DEF, camera) {
                                    @Override
                                    public void Collided() {
                                        switch (EnemyCollisionDetection(player, this, collided, true)) {
                                            case NO_COLLISION:
                                                collided = false;
                                                break;
                                            case PLAYER_DIE:
                                                collided = true;
                                                break;
                                            case ENEMY_DIE:
                                                collided = true;
                                                break;
                                        }
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            if (!isDead())
                                                if (activeBullets.get(i).body.isActive() && collidesWith(activeBullets.get(i))) {
                                                    // A fixed -1 is passed here instead of the player
                                                    // offset.
                                                    setKilledByBullet(-1);
                                                    ManageCollision();
                                                    activeBullets.get(i).deactivateBullet();
                                                }
                                        }
                                    }
                                };
                                attackboss.setScale(0.7f);
                                GameScene.this.attachChild(attackboss);
                                // Returns to frame 0 until the next throw.
                                stopAnimation(0);
                            }

                            @Override
                            public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i1) {

                            }
                        });
                    }
                }
            };
            snowman.setZIndex(2);
            attachChild(snowman);
        }
    }

}
