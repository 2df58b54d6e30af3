package com.obverel.scene;

import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.privotix.superMaxWorld.R;
import com.obverel.base.BaseScene;
import com.obverel.extras.ParallaxLayer;
import com.obverel.extras.UserDataCustom;
import com.obverel.manager.ResourcesManager;
import com.obverel.object.Player;
import com.obverel.object.enemies.EnemyBase;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{

    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    public TMXTiledMap mTMXTiledMap;
    public boolean levelFinished = false;
    private HUD gameHUD;
    private Text scoreText;
    private Text coinText;
    private Text timeText;
    private PhysicsWorld physicsWorld;
    private PauseScene pauseScene;
    private int score = 0;
    private int currentLevel;
    private int time = 400;
    public boolean pauseTime = false;
    public Player player;
    public Music music;
    public int coin_bullet = 30;
    public int coinsCollected = 0;
    public Entity bonusBackEntity;
    public int beginBeforeEnd = 0;
    SharedPreferences prefsGP;
    private boolean canDestroyBlock = true;
    private boolean collidedWithTrap = false;
    private boolean collidedWithEnemy = false;

    //---------------------------------------------
    // METHODS
    //---------------------------------------------

    public void pauseScene(){
        if(!levelFinished) {
            // The HUD is moved off screen rather than detached, so it can be restored by setting
            // its y back.
            gameHUD.setY(-1000);
            // A new pause scene is built on every pause, and nothing happens once the level is
            // finished.
            pauseScene = new PauseScene(camera, resourcesManager, vbom, this, engine, currentLevel, this.music);
            // The game scene keeps being drawn, but its updates and touches stop while the pause
            // scene is shown.
            setChildScene(pauseScene, false, true, true);
        }
    }

    public void sortLayersBack(){
        mTMXTiledMap.setZIndex(0);
        this.player.setZIndex(3);
        // Z-index changes take effect only after sortChildren(). This puts the player in front of
        // the map.
        sortChildren();
    }

    public void sortLayers(){
        mTMXTiledMap.setZIndex(1);
        this.player.setZIndex(0);
        // This puts the map in front of the player.
        sortChildren();
    }

    private void updateTime() {
        // Fires every 0.5 s, so the starting 400 units last 200 seconds. animationStarted belongs
        // to this callback instance, so the hurry-up effect starts only once per level.
        registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
            boolean animationStarted = false;

            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // While pauseTime is set, the countdown neither advances nor updates the display.
                if (!pauseTime) {
                    if (time > 0) {
                        // At 50 units, which is 25 seconds left, the timer text pulses between
                        // scale 0.7 and 0.8. A banner also appears and fades out over 5 s after a
                        // 2 s delay.
                        if (time <= 50 && !animationStarted) {
                            timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.9f, 0.7f, 0.8f),
                                    new ScaleModifier(0.9f, 0.8f, 0.7f))));
                            animationStarted = true;
                            final Text hurryUpText = new Text(ResourcesManager.getInstance().WIDTH / 2.0f, 450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up), vbom);
                            gameHUD.attachChild(hurryUpText);
                            if (resourcesManager.runningtime_sound != null)
                                resourcesManager.runningtime_sound.play();
                            GameScene.this.registerEntityModifier(new DelayModifier(2f, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    hurryUpText.registerEntityModifier(new AlphaModifier(5.0f, 1, 0));
                                }

                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                }
                            }));
                        }
                        // The shown value is the one before this tick's decrement.
                        timeText.setText(resourcesManager.activity.getString(R.string.time) + "\n" + time);
                    } else {
                        // Time has run out. While not paused, this branch runs on every later tick
                        // because time keeps decreasing.
                        playerDie(true, true);
                    }
                    time--;
                }
            }
        }));
    }

    public void showStoreRevival() {
        // Integer division maps levels to groups of 20. For example, level 20 gives 0 and level 21
        // gives 1.
        setChildScene(new StoreScene(camera, resourcesManager, vbom, this, engine, true, (currentLevel-1) / 20, null, true), false, true, true);
    }

    private void createBackground() {
        // The layer width is twice the map width in pixels at 32 px per tile. For example, 100
        // columns gives 6400.
        final ParallaxLayer parallaxLayerBack = new ParallaxLayer(camera, true, 32 * mTMXTiledMap.getTileColumns() * 2, true);

        int counter = 0;
        Sprite backgroundSprite;
        // Regions are attached from last to first. The last region gets speed -4.0, the next -3.5,
        // and so on.
        for (int i = resourcesManager.backgroundRegions.size()-1; i >= 0; i--) {
            backgroundSprite = new Sprite(ResourcesManager.getInstance().WIDTH / 2.0f, 352, ResourcesManager.getInstance().WIDTH, 704, ResourcesManager.getInstance().backgroundRegions.get(i), vbom);
            parallaxLayerBack.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-4.0f + (counter++) * 0.5f, backgroundSprite, true, 1));
        }

        attachChild(parallaxLayerBack);
        bonusBackEntity = new Entity(0,0);
        bonusBackEntity.setVisible(false);
        attachChild(bonusBackEntity);
    }

    public void addToScore(int i) {
        score += i;
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
        // The text grows from 0.7 to 0.8 over 0.5 s and is then set back to 0.7.
        scoreText.registerEntityModifier(new ScaleModifier(0.5f, 0.7f, 0.8f, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The scale is reset explicitly so overlapping pulses from quick successive calls
                // end at the base size.
                scoreText.setScale(0.7f);
            }
        }));
    }

    public void addToCoin() {
        coinText.setText(this.resourcesManager.activity.getString(R.string.coins) + "\n" + this.coinsCollected);
        coinText.registerEntityModifier(new ScaleModifier(0.5f, 0.7f, 0.8f, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                coinText.setScale(0.7f);
            }
        }));
    }

    public void addToCoinNoAnimation() {
        // With playerState below 2 and at least coin_bullet (30) coins, the shot arrow switches to
        // tile 3. The coin text is updated without the pulse.
        if(this.player.playerState < 2) {
            if(coinsCollected >= coin_bullet)
                this.getShotArrow().setCurrentTileIndex(3);
        }
        coinText.setText(this.resourcesManager.activity.getString(R.string.coins) + "\n" + this.coinsCollected);
    }

    public void updateCoins() {
        // prefsGP must be assigned before this is called. A missing key yields 0 coins.
        coinsCollected = prefsGP.getInt("coinsCollectedGP",0);
        coinText.setText(this.resourcesManager.activity.getString(R.string.coins) + "\n" + this.coinsCollected);
    }

    private void createPhysics() {
        // 60 fixed steps per second with gravity -35 on y. Bodies may not sleep, and each step
        // uses 8 velocity and 3 position iterations.
        physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);
        physicsWorld.setContactListener(contactListener());
        this.registerUpdateHandler(physicsWorld);
    }

    private ContactListener contactListener()
    {
        ContactListener contactListener = new ContactListener()
        {
            public void beginContact(Contact contact) {
                final Fixture x1 = contact.getFixtureA();
                final Fixture x2 = contact.getFixtureB();

                // Bodies without user data are ignored entirely. User data is either a tag string
                // or a UserDataCustom wrapping an enemy.
                if(x1.getBody().getUserData() != null && x2.getBody().getUserData() != null) {
                    if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")) {
                        // Every fixture on the player body needs user data, because toString() is
                        // called on it here. Only the fixture tagged "foot" counts for ground
                        // contact.
                        if (x2.getUserData().toString().equals("foot")) {
                            canDestroyBlock = true;

                            // beginBeforeEnd counts how many ground fixtures the foot is touching
                            // right now. Only the first contact (count 0) runs the landing logic,
                            // so walking across two adjacent ground bodies does not land the
                            // player twice.
                            if(beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                if(x2.getBody().getLinearVelocity().x == 0 && player.getLifes() > 0)
                                    player.setIdleTileIndex();
                                if(player.isRunning() && !player.isAnimationRunning()) {
                                    player.startAnimation();
                                }
                            }
                            beginBeforeEnd++;
                        }
                    } else if (x1.getBody().getUserData().equals("player") && x2.getBody().getUserData().equals("ground")) {
                        if (x1.getUserData().toString().equals("foot")) {
                            // Any foot landing on ground allows a block to be destroyed again.
                            canDestroyBlock = true;

                            if(beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                if(x1.getBody().getLinearVelocity().x == 0 && player.getLifes() > 0)
                                    player.setIdleTileIndex();
                                if(player.isRunning() && !player.isAnimationRunning()) {
                                    player.startAnimation();
                                }
                            }
                            beginBeforeEnd++;
                        }
                    } else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) {
                        // The flag stays set until the matching endContact clears it.
                        collidedWithTrap = true;
                    } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) {
                        collidedWithTrap = true;
                    } else if (x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground"))
                    {
                        // The star fixture becomes a sensor when the star's centre is below the
                        // ground centre by more than both radii combined. It then passes through
                        // the ground from underneath and stays solid when touching from above.
                        if (x2.getBody().getPosition().y < (x1.getBody().getPosition().y) - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())
                            x2.getBody().getFixtureList().get(0).setSensor(true);
                        else
                            x2.getBody().getFixtureList().get(0).setSensor(false);
                    } else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star"))
                    {
                        if (x2.getBody().getPosition().y < (x1.getBody().getPosition().y) - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())
                            x2.getBody().getFixtureList().get(0).setSensor(true);
                        else
                            x2.getBody().getFixtureList().get(0).setSensor(false);
                    } else if (x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground") || x1.getBody().getUserData().equals("physics")))
                    {
                        // A bullet hitting ground or a physics body keeps its horizontal speed and
                        // gets a fixed upward velocity of 8, so it bounces.
                        x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x, 8));
                    } else if ((x2.getBody().getUserData().equals("ground") || x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet"))
                    {
                        x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x, 8));
                    }
                    else if (x2.getBody().getUserData().equals("player") && (x1.getBody().getUserData() instanceof UserDataCustom)) {

                        // Only a flag is set here. preSolve disables the physical response, so the
                        // player and enemy never push each other.
                        collidedWithEnemy = true;
                    }
                    else if ((x2.getBody().getUserData() instanceof UserDataCustom) && x1.getBody().getUserData().equals("player")) {
                        collidedWithEnemy = true;
                    }
                    else if ((x2.getBody().getUserData() instanceof UserDataCustom) && x1.getBody().getUserData().equals("trap")) {
                        UserDataCustom x = (UserDataCustom)x2.getBody().getUserData();
                        EnemyBase e2 = x.getObject();

                        // A sliding enemy hitting a trap is finished and stops sliding.
                        if(e2.isSliding)
                        {
                            e2.FinishCollidedFromDestroyableBlock(-1);
                            e2.isSliding = false;
                        }
                    }
                    else if ((x1.getBody().getUserData() instanceof UserDataCustom) && x2.getBody().getUserData().equals("trap")) {
                        UserDataCustom x = ((UserDataCustom)x1.getBody().getUserData());
                        EnemyBase e2 = x.getObject();

                        if(e2.isSliding)
                        {
                            e2.FinishCollidedFromDestroyableBlock(-1);
                            e2.isSliding = false;
                        }
                    }
                    else if ((x2.getBody().getUserData() instanceof UserDataCustom) && (x1.getBody().getUserData() instanceof UserDataCustom)) {
                        Log.e("aa","kolizja");
                        UserDataCustom x1Data = ((UserDataCustom)x1.getBody().getUserData());
                        UserDataCustom x2Data = ((UserDataCustom)x2.getBody().getUserData());
                        EnemyBase e1 = x1Data.getObject();
                        EnemyBase e2 = x2Data.getObject();

                        // A sliding enemy knocks out any enemy it hits that is not already dead.
                        // When both are sliding, both are knocked out.
                        if(e1.isSliding && e2.isSliding)
                        {
                            if(!e1.isDead())
                                e1.FinishCollidedFromDestroyableBlock(-1);
                            if(!e2.isDead())
                                e2.FinishCollidedFromDestroyableBlock(-1);
                        }
                        else if(e1.isSliding)
                        {
                            if(!e2.isDead())
                                e2.FinishCollidedFromDestroyableBlock(-1);
                        }
                        else if (e2.isSliding)
                        {
                            Log.e("1","e2 slide");
                            if(!e1.isDead())
                                e1.FinishCollidedFromDestroyableBlock(-1);
                        }
                        else
                        {
                            // neither is sliding: both enemies turn around
                            if(!e1.isDead() && !e2.isDead()) {
                                x1.getBody().setLinearVelocity(-x1.getBody().getLinearVelocity().x, x1.getBody().getLinearVelocity().y);
                                x2.getBody().setLinearVelocity(-x2.getBody().getLinearVelocity().x, x2.getBody().getLinearVelocity().y);
                            }
                        }
                    }

                }
            }

            public void endContact(Contact contact) {
                final Fixture x1 = contact.getFixtureA();
                final Fixture x2 = contact.getFixtureB();
                if(x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
                {
                    if (x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("player"))
                    {
                        if (x2.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive())
                        {
                            // Takeoff logic runs only when the last remaining ground contact ends
                            // (count 1). Leaving one of two overlapping ground fixtures keeps the
                            // player grounded.
                            if(beginBeforeEnd == 1)
                            {
                                player.onGround = false;
                                player.decreaseFootContacts();
                                player.stopAnimation();
                                if(player.getLifes() > 0)
                                {
                                    if(player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    }
                                    else {
                                        // Walking off a ledge without jumping shows the jump
                                        // frame. At move speed 2 the player also gets an upward
                                        // velocity of 3.8 while keeping its horizontal speed.
                                        player.setJumpTileIndex();
                                        if(player.getMoveSpeed() == 2)
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                    }
                                }
                            }
                            // The decrement runs only while the player is alive and the body is
                            // active, and it is clamped at zero. An unmatched end can therefore
                            // never push the counter negative and block the next landing.
                            beginBeforeEnd--;
                            if(beginBeforeEnd < 0)
                                beginBeforeEnd = 0;
                        }
                    }
                    else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("player"))
                    {
                        if (x1.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive())
                        {
                            if(beginBeforeEnd == 1)
                            {
                                player.onGround = false;
                                player.decreaseFootContacts();

                                player.stopAnimation();
                                if(player.getLifes() > 0) {
                                    if(player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    }
                                    else {
                                        player.setJumpTileIndex();
                                        if(player.getMoveSpeed() == 2)
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                    }
                                }
                            }
                            beginBeforeEnd--;
                            if(beginBeforeEnd < 0)
                                beginBeforeEnd = 0;
                        }
                    }
                    else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap"))
                    {
                        collidedWithTrap = false;
                    }
                    else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player"))
                    {
                        collidedWithTrap = false;
                    }
                    else if (x2.getBody().getUserData().equals("player") && (x1.getBody().getUserData() instanceof UserDataCustom))
                    {
                        collidedWithEnemy = false;
                    }
                    else if ((x2.getBody().getUserData() instanceof UserDataCustom) && x1.getBody().getUserData().equals("player"))
                    {
                        collidedWithEnemy = false;
                    }
                }
            }

            public void preSolve(Contact contact, Manifold oldManifold) {
                final Fixture x1 = contact.getFixtureA();
                final Fixture x2 = contact.getFixtureB();

                // Fixtures or bodies without user data are left to normal collision handling.
                if(x1 == null || x2 == null || x1.getBody().getUserData() == null || x2.getBody().getUserData() == null)
                    return;

                // player and enemies pass through each other physically
                if (x2.getBody().getUserData().equals("player") && (x1.getBody().getUserData() instanceof UserDataCustom)) {
                    contact.setEnabled(false);
                }
                else if ((x2.getBody().getUserData() instanceof UserDataCustom) && x1.getBody().getUserData().equals("player")) {
                    contact.setEnabled(false);
                }
            }

            public void postSolve(Contact contact, ContactImpulse target) {

            }
        };
        return contactListener;
    }

}
