/*
 * Animates a stream of particle bitmaps that travel between a ring outside the view and points
 * near its center. Inward, they shrink and fade out; outward, they grow and fade in. Config is the
 * public handle: it sets the bitmap ids and the direction, and starts or stops the stream. Each
 * onDraw moves every active Particle forward by elapsed uptime, draws it scaled around its own
 * center, returns finished ones to a small ObjectPool, spawns new ones from a time accumulator,
 * and invalidates again while running or while particles remain. Until updateCenter is called, the
 * center and maxRadius stay zero, so every particle starts and ends at the top-left corner.
 */
package com.transsion.clean.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Random;


public class SpeedClearView extends View {


    /**
     * Fixed-capacity LIFO stack of reusable objects: obtain returns null when it is empty and
     * recycle returns false when it is full, so callers must handle both.
     */
    static class ObjectPool<T> {
        private final Object[] items;
        private int size;

        /**
         * @param maxPoolSize The max pool size.
         */
        public ObjectPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            items = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public T obtain() {
            // Pops the most recently recycled item and nulls its slot so the array keeps no stale
            // reference.
            if (size > 0) {
                int lastIndex = size - 1;
                T item = (T) items[lastIndex];
                items[lastIndex] = null;
                size--;
                return item;
            }
            return null; // Pool is empty, return null.
        }

        @SuppressWarnings("unchecked")
        public boolean recycle(T item) {
            // Identity check: recycling an item that is already stored throws, instead of letting
            // obtain hand the same object out twice.
            if (contains(item)) {
                throw new IllegalStateException("Already in the pool!");
            }
            // When every slot is taken, the item is not kept and false is returned; onDraw ignores
            // that result, so the particle is just dropped.
            if (size < items.length) {
                items[size] = item;
                size++;
                return true;
            }
            return false;
        }

        private boolean contains(T item) {
            for (int i = 0; i < size; i++) {
                if (items[i] == item) {
                    return true;
                }
            }
            return false;
        }
    }


    private Paint paint;

    /**
     * Share of size a particle gains or loses over its life: inward it scales from 1 to 0.4,
     * outward from 0.4 to 1.
     */
    private float scaleFactor = 0.6f;
    /**
     * Holds up to 64 finished particles for reuse; spawnParticle creates a new one when this is
     * empty.
     */
    private ObjectPool<Particle> particlePool = new ObjectPool<>(64);
    private ArrayList<Particle> activeParticles = new ArrayList<>();
    private ArrayList<Particle> finishedParticles = new ArrayList<>();
    private Matrix matrix = new Matrix();
    private boolean running = false;

    private long lastFrameTime;
    private float spawnAccumulator;
    /**
     * Seconds between spawns, so about 20 particles per second while running.
     */
    private float spawnInterval = 0.05f;
    private int maxSpawnPerFrame = 10;
    private Random random = new Random();

    private RectF drawRect = new RectF();
    private int minSize;
    private int maxSize;
    private int sizeRange;
    private float maxRadius;
    private float centerX;
    private float centerY;
    private long particleDuration = 700;//粒子动画时间
    private boolean inward = true;

    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private int[] particleBitmapIds;

    public SpeedClearView(Context context) {
        super(context);
        init();
    }

    public SpeedClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedClearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpeedClearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Particle diameters range from 16 dp up to just under 48 dp; sizeRange must be positive
        // because it is passed to Random.nextInt.
        minSize = com.transsion.widgetslib.util.Utils.dp2px(getContext(), 16);
        maxSize = com.transsion.widgetslib.util.Utils.dp2px(getContext(), 48);

        sizeRange = maxSize - minSize;

        spawnInterval = 0.05f;
        maxSpawnPerFrame = 10;
    }

    /**
     * Created lazily and then reused, so every caller gets the same Config bound to this view.
     */
    public Config getSpeedClearConfig() {
        if (config == null) {
            config = new Config(this);
        }
        return config;
    }

    Config config;
    /**
     * Chainable facade over the view's private controls; each method acts at once and returns the
     * same Config.
     */
    public static class Config{

        private SpeedClearView view;
        private Config(SpeedClearView view){
            this.view = view;
        }

        public Config particleBitmaps(int[] ids){
            view.setParticleBmp(ids);
            return this;
        }

        public Config inward(boolean inward){
            view.setInward(inward);
            return this;
        }

        public Config stop(){
            view.stop();
            return this;
        }

        /** Spawns particles again in the current direction. */
        public Config start(){
            // Passing the current direction leaves the particle list alone but resets the frame
            // timing and sets running again.
            view.setInward(view.inward);
            return this;
        }
    }

    private void setParticleBmp(int[] ids){
        this.particleBitmapIds = ids;
    }

    /**
     * centerX is half of h and centerY half of w; the outer ring radius comes from the distance to
     * a corner.
     */
    public void updateCenter(int w,int h){
        int x = h>>1;
        int y = w>>1;
        // Half-diagonal plus maxSize puts the outer points beyond the corners, so particles appear
        // or vanish off-screen; for example, halves 960 and 540 give about 1101.5 plus maxSize.
        maxRadius = (float) Math.sqrt(x*x + y*y) + maxSize;
        centerX = x;
        centerY = y;
    }

    private void setInward(boolean inward){
        // Reversing direction drops every in-flight particle, because Particle.update reads the
        // shared inward flag and old particles would otherwise switch curves mid-flight.
        if(this.inward != inward){
            this.inward = inward;
            activeParticles.clear();
        }

        // Backdating the last frame by 20 ms makes the first spawnParticles measure from now
        // rather than from the end of an earlier run, and it seeds 0.02 s toward the first spawn.
        lastFrameTime = SystemClock.uptimeMillis() - 20;
        spawnAccumulator = 0f;
        running = true;
        invalidate();
    }

    private void stop(){
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (finishedParticles.size() > 0) {
            finishedParticles.clear();
        }

        long nowTime = SystemClock.uptimeMillis();


        int size = activeParticles.size();
        for (int i = 0; i < size; i++) {
            Particle p = activeParticles.get(i);
            // A particle without a bitmap ends the loop, so neither it nor any later particle is
            // updated or drawn this frame.
            if (p.bitmap == null) {
                break;
            }

            p.update(nowTime);

            // A particle that has just reached its end is still drawn once in its final state,
            // then removed below.
            if (!p.alive) {
                finishedParticles.add(p);
            }
            // Scales about the particle's own center: move it to the origin, scale, then move it
            // back.
            matrix.reset();
            matrix.preTranslate(-p.x, -p.y);
            matrix.postScale(p.scale, p.scale);
            matrix.postTranslate(p.x, p.y);

            canvas.save();

            // Draw the particle
            canvas.concat(matrix);
            paint.setAlpha((int) (p.alpha * 255));


            float r = p.radius;
            drawRect.set(p.x - r, p.y - r, p.x + r, p.y + r);
            canvas.drawBitmap(p.bitmap, null, drawRect, paint);

            canvas.restore();

        }
        // Removal waits until after the draw loop, because that loop walks activeParticles by a
        // cached size and index.
        if (finishedParticles.size() > 0) {
            int s = finishedParticles.size();
            for (int i = 0; i < s; i++) {
                Particle fp = finishedParticles.get(i);
                particlePool.recycle(fp);
                activeParticles.remove(fp);
            }
            finishedParticles.clear();

        }

        // Spawn particles if necessary
        spawnParticles();

        // Invalidate if we are a running or if there are living particles
        if (running || (activeParticles.size() > 0)) {
            invalidate();
        }
    }

    private void spawnParticles() {
        if (!running) {
            return;
        }
        final long nowTime = SystemClock.uptimeMillis();
        long timeDiff = nowTime - lastFrameTime;

        lastFrameTime = nowTime;

        spawnAccumulator += (timeDiff * 1f / 1000);

        int spawnedParticles = 0;
        // Whole intervals in the accumulator become spawns and the remainder carries over: a 120
        // ms gap adds 0.12, which spawns two particles (0.12 to 0.07 to 0.02) and keeps 0.02.
        while (spawnAccumulator > spawnInterval) {
            spawnAccumulator -= spawnInterval;


            spawnedParticles++;

            spawnParticle(getImgByRandom());

            // At most 10 spawns happen per frame; after a long stall the backlog is discarded
            // instead of bursting out in later frames.
            if (spawnedParticles >= maxSpawnPerFrame) {
                spawnAccumulator = 0;
                break;
            }
        }
    }

    private void spawnParticle(Bitmap bitmap) {
        Particle p = particlePool.obtain();
        if (p == null) {
            // The pool has run out of particles
            p = new Particle();
        }


        // The radius is half a random diameter; for example, 16 dp plus 20 dp gives 18 dp.
        p.radius = (minSize + random.nextInt(sizeRange))*0.5f;

        p.bitmap = bitmap;
        // reset stamps the start time, so the particle's 700 ms life begins now.
        p.reset();

        activeParticles.add(p);

        // Whole degrees from 0 to 359 are converted to radians (times pi/180); x and y are the
        // offset of a point on the outer ring.
        float angle = random.nextInt(360) * 0.017453292f;
        float x = maxRadius * (float)Math.cos(angle);
        float y = maxRadius * (float)Math.sin(angle);

        // A fraction from 0 to 0.2475 of the ring offset, which places the inner point within
        // about a quarter of maxRadius from the center.
        float hideX = random.nextInt(100)*1.0f*0.25f/100;

        // Inward particles start on the ring and end near the center; outward ones swap the two
        // points.
        if(inward){
            p.startX = centerX + x;
            p.startY = centerY + y;
            p.endX = centerX + x*hideX;
            p.endY = centerY + y*hideX;
        }else{
            p.endX = centerX + x;
            p.endY = centerY + y;
            p.startX = centerX + x*hideX;
            p.startY = centerY + y*hideX;
        }
    }

    private Bitmap getImgByRandom() {
        // Truncation gives 1 to 5 with equal odds, so particleBitmapIds needs at least five
        // entries and must be set through Config before the stream runs.
        int value = (int) (Math.random() * 5 + 1);
        int resId = 1;
        switch (value) {
            case 1:
                resId = particleBitmapIds[0];
                break;
            case 2:
                resId = particleBitmapIds[1];
                break;
            case 3:
                resId = particleBitmapIds[2];
                break;
            case 4:
                resId = particleBitmapIds[3];
                break;
            case 5:
                resId = particleBitmapIds[4];
                break;
        }
        // A new Bitmap is decoded from resources for every spawned particle.
        return android.graphics.BitmapFactory.decodeResource(getResources(), resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A single particle
     */
    class Particle {
        public float x;
        public float y;
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public float radius;
        public float scale;
        public float alpha;

        public long startTime;
        public Bitmap bitmap;
        public boolean alive = true;

        private Particle() {}

        public void update(long nowTime) {
            // Fraction of the life elapsed; for example, 350 ms in gives 0.5. It is clamped to 1
            // once the duration has passed.
            float normalized = (nowTime - startTime) * 1f / particleDuration;

            if (normalized >= 1f) {
                alive = false;
                normalized = 1f;
            }
            float val;
            if(inward){
                // Inward uses a decelerating curve, so at 0.5 the value is 0.75, giving scale 0.55
                // and alpha 0.25; by the end they fall to 0.4 and 0.
                val = decelerateInterpolator.getInterpolation(normalized);
                // Interpolate scale
                scale = 1f - scaleFactor * val;

                // Interpolate alpha
                alpha = (1f - val);
            }else{
                // Outward uses an accelerating curve instead: at 0.5 the value is 0.25, giving
                // scale 0.55 and alpha 0.25; both rise to 1 by the end.
                val = accelerateInterpolator.getInterpolation(normalized);
                // Interpolate scale
                scale = 1f - scaleFactor + scaleFactor*val;

                // Interpolate alpha
                alpha =  val;
            }


            // Interpolate position
            x = startX + ((endX - startX) * val);
            y = startY + ((endY - startY) * val);

        }

        /**
         * Called on every spawn, whether the particle is new or comes from the pool, so a reused
         * one starts alive with a fresh clock.
         */
        public void reset() {
            startTime = SystemClock.uptimeMillis();
            alive = true;
        }

    }

}
