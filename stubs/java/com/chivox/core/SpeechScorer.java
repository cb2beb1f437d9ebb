// Stand-in for the Chivox speech evaluation SDK's scoring: scores a recording against its reference text on the device.
package com.chivox.core;

import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.LmText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scores from timing and energy, without recognising words: frames louder than the noise floor
 * count as speech; the stretch from the first to the last speech frame is compared with the time
 * the reference words take to say (fluency), and is shared out among the words in proportion to
 * their length, each word scoring by how much of its share holds speech. With several reference
 * answers, the one whose speaking time is closest to the recording's is used.
 *
 * Result: {"errId":0, "tokenId", "coreType", "refText", ["audioUrl"], "result":{"overall",
 * "fluency", "integrity", "rank", "duration", "info":{"tipId", "volume", "clip", "snr"},
 * "details":[{"char", "score", "beginindex", "endindex"}]}} where beginindex and endindex
 * (inclusive) locate the word in refText. tipId: 0 fine, 10002 too short, 10004 too quiet,
 * 10005 clipped, 10006 noisy.
 */
final class SpeechScorer {

    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:'[\\p{L}]+)*");
    private static final double MIN_SECONDS = 0.5;
    /** The share of a word's time that holds speech when it is said in full. */
    private static final double FULL_WORD_COVERAGE = 0.6;

    private SpeechScorer() {
    }

    static JSONObject score(SpeechAnalyzer analyzer, CoreLaunchParam param, String tokenId, File file) {
        double[] rms = analyzer.getFrameRms();
        double seconds = analyzer.getSeconds();
        int maxScore = param.getRank().getMaxScore();

        double floor = percentile(rms, 0.1);
        double threshold = Math.max(SpeechAnalyzer.MIN_SPEECH_RMS, floor * 3);
        boolean[] speech = new boolean[rms.length];
        int first = -1;
        int last = -1;
        int speechFrames = 0;
        double speechSum = 0;
        double silenceSum = 0;
        for (int i = 0; i < rms.length; i++) {
            speech[i] = rms[i] > threshold;
            if (speech[i]) {
                if (first < 0) {
                    first = i;
                }
                last = i;
                speechFrames++;
                speechSum += rms[i];
            } else {
                silenceSum += rms[i];
            }
        }
        double speechLevel = speechFrames == 0 ? 0 : speechSum / speechFrames;
        double silenceLevel = rms.length == speechFrames ? 0 : silenceSum / (rms.length - speechFrames);
        double snr = speechLevel / Math.max(1, silenceLevel);
        double spanSeconds = first < 0 ? 0 : (last - first + 1) * SpeechAnalyzer.FRAME_SECONDS;

        String refText = chooseReference(references(param), spanSeconds);
        List<int[]> words = new ArrayList<int[]>();
        Matcher matcher = WORD.matcher(refText);
        double expectedSeconds = 0;
        while (matcher.find()) {
            words.add(new int[]{matcher.start(), matcher.end() - 1});
            expectedSeconds += wordSeconds(matcher.end() - matcher.start());
        }

        double fluency = spanSeconds == 0 || expectedSeconds == 0 ? 0
                : Math.min(spanSeconds, expectedSeconds) / Math.max(spanSeconds, expectedSeconds);

        try {
            JSONArray details = new JSONArray();
            int scoreSum = 0;
            int wordsSaid = 0;
            double wordStart = first;
            for (int[] word : words) {
                double share = first < 0 ? 0
                        : (last - first + 1) * wordSeconds(word[1] - word[0] + 1) / expectedSeconds;
                int from = (int) Math.round(wordStart);
                int to = (int) Math.round(wordStart + share);
                wordStart += share;
                int said = 0;
                for (int i = Math.max(0, from); i < Math.min(to, speech.length); i++) {
                    if (speech[i]) {
                        said++;
                    }
                }
                double coverage = to > from ? (double) said / (to - from) : 0;
                int score = (int) Math.round(maxScore * Math.min(1, coverage / FULL_WORD_COVERAGE) * fluency);
                scoreSum += score;
                if (said > 0) {
                    wordsSaid++;
                }
                JSONObject detail = new JSONObject();
                detail.put("char", refText.substring(word[0], word[1] + 1));
                detail.put("score", score);
                detail.put("beginindex", word[0]);
                detail.put("endindex", word[1]);
                details.put(detail);
            }

            int tipId = 0;
            if (seconds < MIN_SECONDS) {
                tipId = 10002;
            } else if (speechFrames == 0) {
                tipId = 10004;
            } else if (analyzer.getClippedFraction() > 0.01) {
                tipId = 10005;
            } else if (snr < 3) {
                tipId = 10006;
            }

            JSONObject info = new JSONObject();
            info.put("tipId", tipId);
            info.put("volume", speechLevel < 1 ? 0 : Math.round(20 * Math.log10(speechLevel)));
            info.put("clip", analyzer.getClippedFraction());
            info.put("snr", snr);

            JSONObject result = new JSONObject();
            result.put("overall", words.isEmpty() ? (int) Math.round(maxScore * fluency) : Math.round((float) scoreSum / words.size()));
            result.put("fluency", (int) Math.round(maxScore * fluency));
            result.put("integrity", words.isEmpty() ? 0 : maxScore * wordsSaid / words.size());
            result.put("rank", maxScore);
            result.put("duration", String.format(Locale.US, "%.2f", seconds));
            result.put("info", info);
            result.put("details", details);

            JSONObject json = new JSONObject();
            json.put("errId", 0);
            json.put("tokenId", tokenId);
            json.put("coreType", param.getCoreType() == null ? null : param.getCoreType().getValue());
            json.put("refText", refText);
            if (param.getRequest().isAttachAudioUrl()) {
                json.put("audioUrl", file.toURI().toString());
            }
            json.put("result", result);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Seconds a word of that many letters takes to say.
     */
    private static double wordSeconds(int letters) {
        return Math.min(1.2, 0.18 + 0.06 * letters);
    }

    /**
     * The reference texts: the given answers, or the plain text; a plain text holding JSON with a
     * "Text" array gives one reference per entry.
     */
    private static List<String> references(CoreLaunchParam param) {
        List<String> texts = new ArrayList<String>();
        if (param.getRefAnswers() != null) {
            for (LmText text : param.getRefAnswers().getLmTextList()) {
                texts.add(text.getText());
            }
        } else if (param.getRefText() != null) {
            String text = param.getRefText().trim();
            if (text.startsWith("{")) {
                try {
                    JSONArray array = new JSONObject(text).optJSONArray("Text");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        texts.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    texts.clear();
                }
            }
            if (texts.isEmpty()) {
                texts.add(param.getRefText());
            }
        }
        return texts;
    }

    private static String chooseReference(List<String> texts, double spanSeconds) {
        String best = "";
        double bestDistance = Double.MAX_VALUE;
        for (String text : texts) {
            double expected = 0;
            Matcher matcher = WORD.matcher(text);
            while (matcher.find()) {
                expected += wordSeconds(matcher.end() - matcher.start());
            }
            double distance = spanSeconds == 0 || expected == 0 ? Double.MAX_VALUE / 2
                    : Math.abs(Math.log(spanSeconds / expected));
            if (distance < bestDistance) {
                best = text;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static double percentile(double[] values, double fraction) {
        if (values.length == 0) {
            return 0;
        }
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted[(int) Math.floor(fraction * (sorted.length - 1))];
    }
}
