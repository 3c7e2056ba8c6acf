/*
 * Builds a 256-colour palette from interleaved pixel bytes by training a self-organising network
 * of 256 neurons. quantize runs the steps in a fixed order. learn moves neurons toward sampled
 * pixels, working in values shifted left by 4. unbiasNetwork shifts them back to 0..255 and
 * records each neuron's position in slot 3. buildNetIndex sorts by green and fills netIndex, and
 * getPalette emits the colours by that recorded position. network, bias, frequency and radiusPower
 * are state shared across these calls, and findClosestIndex relies on the sort and netIndex built
 * beforehand.
 */
package com.bramerel.image.picture.layout.helper.color;

class NeuralColorQuantizer
{
    /**
     * Three bytes per pixel; learn reads offsets 0, 1 and 2 as b, g and r, so pixelLength should
     * be a multiple of 3 for each sample to start on a pixel.
     */
    protected byte[] pixels;
    protected int pixelLength;
    /**
     * Controls how many pixels learn samples (pixelLength / (3 * samplingFactor)); it is forced to
     * 1 for inputs under 1509 bytes and also sets learningDecay.
     */
    protected int samplingFactor;
    /**
     * Slots 0 to 2 hold the components in pixel-byte order, shifted left by 4 while learning and
     * 0..255 after unbiasNetwork; slot 3 holds the pre-sort position that becomes the palette
     * index.
     */
    protected int[][] network;  /* BGRc */
    /**
     * netIndex[g] is the sorted position where findClosestIndex starts searching for green value
     * g.
     */
    protected int[] netIndex = new int[256];                /* For network lookup - really 256 */
    protected int[] bias = new int[256];                    /* Bias and freq arrays for learning */
    protected int[] frequency = new int[256];
    /**
     * radiusPower[d] is the pull on a neuron d positions from the winner, scaled so that dividing
     * by 262144 gives the fraction of the gap to move.
     */
    protected int[] radiusPower = new int[32];             /* Initialise radius* powers */
    /**
     * Divisor for alpha's decay; a larger sampling factor decays alpha more slowly, e.g. factor 10
     * gives 33.
     */
    protected int learningDecay;

    public NeuralColorQuantizer(byte[] pixels, int len, int sample)
    {
        this.pixels = pixels;
        this.pixelLength = len;
        samplingFactor = sample;

        /* initialize network */
        network = new int[256][];
        // Start as a grey ramp in the shifted scale: neuron i gets i*16 in all three slots, so
        // neuron 255 gets 4080, which is 255 shifted left by 4.
        for (int i = 0; i < 256; i++)
        {
            network[i] = new int[4];
            int[] p = network[i];
            p[0] = p[1] = p[2] = (i << 12) / 256;
            // With frequency 256 the per-search decay frequency>>10 is 0, so bias only starts
            // recovering once twelve wins at +64 each lift the frequency to 1024.
            frequency[i] = 256;
            bias[i] = 0;
        }
    }

    public byte[] getPalette()
    {
        byte[] palette = new byte[256 * 3];

        // index maps each colour number in slot 3 back to its current sorted position, so palette
        // entry k is the neuron that stood at position k before sorting; this needs slot 3 to hold
        // each of 0..255 once, as unbiasNetwork sets it.
        int[] index = new int[256];

        for (int i = 0; i < 256; i++)
            index[network[i][3]] = i;
        int k = 0;
        // Emits 256 colours of 3 bytes each in slot order 0, 1, 2, the same byte order as the
        // input pixels.
        for (int i = 0; i < 256; i++)
        {
            int j = index[i];
            palette[k++] = (byte) (network[j][0]);
            palette[k++] = (byte) (network[j][1]);
            palette[k++] = (byte) (network[j][2]);
        }
        return palette;
    }

    /*
     * Insertion sort of network and building of netIndex[0..255] (to do after
     * unbias)
     * ------------------------------------------------------------------------------
     * ---
     */
    public void buildNetIndex()
    {
        int previousColor = 0;
        int startPos = 0;

        // Each round swaps the entry with the smallest green among positions i..255 into position
        // i, leaving the network sorted by slot 1 ascending.
        for (int i = 0; i < 256; i++)
        {
            int[] p = network[i];
            int smallPos = i;
            int smallVal = p[1]; /* Index on g */
            /* Find smallest in (i+1)..;255] */
            for (int j = i + 1; j < 256; j++)
            {
                int[] q = network[j];
                if (q[1] < smallVal)
                {
                    smallPos = j;
                    smallVal = q[1]; /* Index on g */
                }
            }
            int[] q = network[smallPos];
            /* Swap p (i) and q (smallPos) entries */
            if (i != smallPos)
            {
                // All four slots are swapped so slot 3 keeps travelling with its colour.
                int j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }
            /* smallVal entry is now in position i */
            if (smallVal != previousColor)
            {
                // A new green value closes the run of previousColor at the run's midpoint, and
                // skipped greens point at i; e.g. green 0 at positions 0..3 and green 5 at
                // position 4 give netIndex[0] = (0+4)>>1 = 2 and netIndex[1..4] = 4.
                netIndex[previousColor] = (startPos + i) >> 1;
                for (int j = previousColor + 1; j < smallVal; j++)
                    netIndex[j] = i;
                previousColor = smallVal;
                startPos = i;
            }
        }
        // Close the last run against position 255; greens above the largest present start at the
        // last entry.
        netIndex[previousColor] = (startPos + 255) >> 1;
        for (int j = previousColor + 1; j < 256; j++)
            netIndex[j] = 255; /* Really 256 */
    }

    /*
     * Main Learning Loop
     * ------------------------------------------------------------------------------
     * ---
     */
    public void learn()
    {
        if (pixelLength < 1509)
            samplingFactor = 1;

        learningDecay = 30 + ((samplingFactor - 1) / 3);

        byte[] p = pixels;
        int lengthCount = pixelLength;
        // E.g. 30000 bytes at factor 10 give 1000 samples, and delta 10 shrinks alpha and radius
        // after every 10 samples.
        int samplePixels = pixelLength / (3 * samplingFactor);
        int delta = samplePixels / 100;
        // alpha 1024 means a full move onto the sample; radius 2048 >> 6 gives rad 32, which
        // exactly fills radiusPower.
        int alpha = 1024;
        int radius = 2048;
        int rad = radius >> 6;

        // With rad 32 and distance 1: (1024-1)*256/1024 = 255, times alpha gives 261120, about
        // 0.996 of a full move after dividing by 262144.
        for (int i = 0; i < rad; i++)
            this.radiusPower[i] = alpha * (((rad * rad - i * i) * 256) / (rad * rad));

        /* Step through the pixels by 3 times a prime so the samples are spread out */
        int prime;
        // Under 1509 bytes the step is 3 bytes, one pixel; otherwise it is 3 times the first of
        // 499, 491, 487 that does not divide the length, or 3 times 503.
        if (pixelLength < 1509)
            prime = 3;
        else if (lengthCount % 499 != 0)
            prime = 1497;
        else if (lengthCount % 491 != 0)
            prime = 1473;
        else if (lengthCount % 487 != 0)
            prime = 1461;
        else
            prime = 1509;

        int pix = 0;
        int i = 0;
        while (i < samplePixels)
        {
            int b = (p[pix + 0] & 0xff) << 4;
            int g = (p[pix + 1] & 0xff) << 4;
            int r = (p[pix + 2] & 0xff) << 4;
            // The returned winner is chosen by biased distance, while findWinner's frequency
            // bookkeeping goes to the plainly nearest neuron.
            int j = this.findWinner(b, g, r);
            alterSingle(alpha, j, b, g, r);

            // rad is 0 once the neighbourhood shrinks to 1 or less, after which only the winner
            // moves.
            if (rad != 0)
                alterNeighbours(rad, j, b, g, r); /* Alter neighbours */

            pix += prime;

            // The overshoot carries past the wrap, so the walk resumes at a different offset
            // instead of restarting at 0.
            if (pix >= lengthCount)
                pix -= pixelLength;

            i++;

            // Fewer than 100 samples make delta 0; raising it to 1 avoids a modulo by zero and
            // decays after every sample.
            if (delta == 0)
                delta = 1;

            if (i % delta == 0)
            {
                // E.g. alpha 1024 becomes 990 and radius 2048 becomes 1980 (rad 30); radiusPower
                // is then rebuilt for the new alpha and rad.
                alpha -= alpha / learningDecay;
                radius -= radius / 30;
                rad = radius >> 6;
                if (rad <= 1)
                    rad = 0;
                for (j = 0; j < rad; j++)
                    this.radiusPower[j] = alpha * (((rad * rad - j * j) * 256) / (rad * rad));
            }
        }
    }

    /*
     * Search for BGR values 0..255 (after net is unbiased) and return colour
     * index. The search obeys the triangular inequality of Manhattan distances
     * between green values to cut down the search space.
     */
    public int findClosestIndex(int r, int g, int b)
    {
        // 1000 exceeds the largest Manhattan distance 3*255 = 765, so the first entry examined
        // always becomes best and, for inputs 0..255, -1 is never returned.
        int bestDist = 1000;
        int best = -1;
        int i = netIndex[g]; /* Index on g */
        // i scans upward and j downward, one step each per pass, widening the search evenly in
        // green.
        int j = i - 1; /* Start at netIndex[g] and work outwards */

        while (i < 256 || j >= 0)
        {
            if (i < 256)
            {
                int[] p = network[i];
                int dist = p[1] - g; /* Inx key */
                // Entries are sorted by green, so once the green gap alone reaches bestDist
                // nothing further up can win and this direction stops.
                if (dist >= bestDist)
                    i = 256; /* Stop iter */
                else
                {
                    i++;
                    if (dist < 0)
                        dist = -dist;

                    int temp = p[0] - r;
                    if (temp < 0)
                        temp = -temp;
                    dist += temp;
                    // The third component is added only while the partial sum can still beat the
                    // best.
                    if (dist < bestDist)
                    {
                        temp = p[2] - b;
                        if (temp < 0)
                            temp = -temp;
                        dist += temp;
                        if (dist < bestDist)
                        {
                            bestDist = dist;
                            // The colour number from slot 3 is kept, which indexes getPalette's
                            // output rather than the sorted position.
                            best = p[3];
                        }
                    }
                }
            }
            if (j >= 0)
            {
                int[] p = network[j];
                int dist = g - p[1]; /* Inx key - reverse dif */
                // Same cut-off downward, where greens only get smaller.
                if (dist >= bestDist)
                    j = -1; /* Stop iter */
                else
                {
                    j--;
                    if (dist < 0)
                        dist = -dist;
                    int temp = p[0] - r;
                    if (temp < 0)
                        temp = -temp;
                    dist += temp;
                    if (dist < bestDist)
                    {
                        temp = p[2] - b;
                        if (temp < 0)
                            temp = -temp;
                        dist += temp;
                        if (dist < bestDist)
                        {
                            bestDist = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }

        return best;
    }

    public byte[] quantize()
    {
        // Order matters: unbiasNetwork rescales and writes slot 3, buildNetIndex reorders by
        // green, and getPalette uses slot 3 to undo that reordering.
        learn();

        /* Unbias network to give byte values 0..255 and record position i to
         * prepare for sort */
        unbiasNetwork();

        /* Insertion sort of network and building of netIndex[0..255] (to do
         * after unbias) */
        buildNetIndex();

        /* Output colormap */
        return getPalette();
    }

    public void unbiasNetwork()
    {
        for (int i = 0; i < 256; i++)
        {
            // Shifting right by 4 returns each component to 0..255, dropping the fraction.
            network[i][0] >>= 4;
            network[i][1] >>= 4;
            network[i][2] >>= 4;
            network[i][3] = i; /* Record colour number */
        }
    }

    /*
     * Move adjacent neurons by precomputed alpha*(1-((i-j)^2/[r]^2)) in
     * radiusPower[|i-j|]
     * ------------------------------------------------------------------------------
     * ---
     */
    protected void alterNeighbours(int rad, int i, int b, int g, int r)
    {

        // Bounds are exclusive, so clipping lo to -1 and hi to 256 lets updates reach positions 0
        // and 255 but go no further.
        int lo = i - rad;
        if (lo < -1)
            lo = -1;
        int hi = i + rad;
        if (hi > 256)
            hi = 256;

        int j = i + 1;
        int k = i - 1;
        int m = 1;

        // Neurons above and below move in pairs with the same pull radiusPower[m]; at most rad-1
        // passes run, so m stays below rad.
        while (j < hi || k > lo)
        {
            int a = this.radiusPower[m++];

            if (j < hi)
            {
                int[] p = network[j++];
                try
                {
                    // 262144 is 1024 for alpha times 256 for the fraction, so the neuron moves
                    // that share of the gap toward the sample.
                    p[0] -= a * (p[0] - b) / 262144;
                    p[1] -= a * (p[1] - g) / 262144;
                    p[2] -= a * (p[2] - r) / 262144;
                } catch (Exception ignore)
                {
                }
            }

            if (k > lo)
            {
                int[] p = network[k--];
                try
                {
                    p[0] -= a * (p[0] - b) / 262144;
                    p[1] -= a * (p[1] - g) / 262144;
                    p[2] -= a * (p[2] - r) / 262144;
                } catch (Exception ignore)
                {
                }
            }
        }
    }

    /*
     * Move neuron i towards biased (b,g,r) by factor alpha
     * ------------------------------------------------------------------------------
     * ---
     */
    protected void alterSingle(int alpha, int i, int b, int g, int r)
    {
        /* Alter hit neuron */
        int[] n = network[i];
        // Moves alpha/1024 of the gap: alpha 512, component 1600 and sample 1000 give 1600 -
        // 600*512/1024 = 1300; alpha 1024 lands exactly on the sample.
        n[0] -= (n[0] - b) * alpha / 1024;
        n[1] -= (n[1] - g) * alpha / 1024;
        n[2] -= (n[2] - r) * alpha / 1024;
    }

    /*
     * Search for biased BGR values
     * ---------------------------
     */
    protected int findWinner(int b, int g, int r)
    {
        /* Finds closest neuron (min dist) and updates freq */
        /* finds best neuron (min dist-bias) and returns position */
        /* for frequently chosen neurons, freq[i] is high and bias[i] is
         * negative */

        int bestPos = -1;
        int bestDist = Integer.MAX_VALUE;

        int bestBiasPos = -1;
        int bestBiasDist = Integer.MAX_VALUE;

        for (int i = 0; i < 256; i++)
        {
            int[] n = network[i];
            int dist = n[0] - b;
            if (dist < 0)
                dist = -dist;
            int a = n[1] - g;
            if (a < 0)
                a = -a;
            dist += a;
            a = n[2] - r;
            if (a < 0)
                a = -a;
            dist += a;
            if (dist < bestDist)
            {
                bestDist = dist;
                bestPos = i;
            }
            // A win subtracts 65536 from bias, which adds 16 to that neuron's biased distance on
            // later searches, so frequent winners lose ground to others.
            int biasDist = dist - (this.bias[i] >> 12);
            if (biasDist < bestBiasDist)
            {
                bestBiasDist = biasDist;
                bestBiasPos = i;
            }
            // Every search decays each frequency by 1/1024 and hands the same amount, times 1024,
            // back to bias, so penalties fade.
            int betaFreq = (frequency[i] >> 10);
            frequency[i] -= betaFreq;
            bias[i] += betaFreq << 10;
        }
        // Only the plainly nearest neuron gets the update, while the returned neuron is the one
        // with the lowest biased distance.
        frequency[bestPos] += 64;
        bias[bestPos] -= 65536;
        return (bestBiasPos);
    }

}
