package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.datacenter.base.CompletionListener;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.manager.download.DownloadManager;
import com.evdarex.datacenter.repository.CommonRepository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Finds sensitive words with a character trie of nested HashMaps. Each node maps a Character to
 * its child node. It also maps the String key "isEnd" to "1" on a word's last character and to "0"
 * otherwise. The key types differ, so the flag never collides with a character.
 */
public class SensitiveWordUtil {

    private static SensitiveWordUtil sInstance = null;

    /**
     * Replaced as a whole on reload. Both the builder and the readers hold sensitiveWordMapLock.
     */
    private HashMap<Object, Object> sensitiveWordMap = new HashMap<>();
    private final Object sensitiveWordMapLock = new Object();

    public static final int MATCH_TYPE_MIN = 0;
    public static final int MATCH_TYPE_MAX = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchType {
    }

    private String sensitiveWordUrl;

    /**
     * Loads the current list if the server config names one, then subscribes for later changes.
     */
    private SensitiveWordUtil() {
        sensitiveWordUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getSensitiveWords();
        if (sensitiveWordUrl != null) {
            downloadSensitiveWords(sensitiveWordUrl);
        }
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static SensitiveWordUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SensitiveWordUtil();
        }
        return sInstance;
    }

    /**
     * Every start position is checked, and the result is true if any of them yields a match.
     */
    public boolean contains(String txt, @MatchType int matchType) {
        boolean flag = false;
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = checkSensitiveWord(txt, i, matchType);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }

    public boolean contains(String txt) {
        return contains(txt, MATCH_TYPE_MAX);
    }

    public Set<String> getSensitiveWord(String txt, @MatchType int matchType) {
        Set<String> sensitiveWordList = new HashSet<>();
        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                sensitiveWordList.add(txt.substring(i, i + length));
                // After a hit the scan resumes past it, so overlapping matches are not reported
                // separately.
                i = i + length - 1;
            }
        }
        return sensitiveWordList;
    }

    public Set<String> getSensitiveWord(String txt) {
        return getSensitiveWord(txt, MATCH_TYPE_MAX);
    }

    public String replaceSensitiveWord(String txt, char replaceChar, @MatchType int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWord(txt, matchType);
        for (String word : set) {
            // Each word becomes a run of the same length, e.g. "abc" with '*' gives "***".
            // String.replace hits every occurrence, including ones the scan skipped.
            String replaceString = getReplaceChars(replaceChar, word.length());
            resultTxt = resultTxt.replace(word, replaceString);
        }
        return resultTxt;
    }

    public String replaceSensitiveWord(String txt, char replaceChar) {
        return replaceSensitiveWord(txt, replaceChar, MATCH_TYPE_MAX);
    }

    public String replaceSensitiveWord(String txt, String destination, @MatchType int matchType) {
        String resultTxt = txt;
        Set<String> set = getSensitiveWord(txt, matchType);
        for (String word : set) {
            resultTxt = resultTxt.replace(word, destination);
        }
        return resultTxt;
    }

    public String replaceSensitiveWord(String txt, String destination) {
        return replaceSensitiveWord(txt, destination, MATCH_TYPE_MAX);
    }

    private void downloadSensitiveWords(String url) {
        DownloadManager.getInstance().download(url, 5, false, null, new CompletionListener<String>() {
            @Override
            public void onSuccess(String filePath) {
                reloadSensitiveWords(filePath);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * An empty or unreadable file, or a JSON syntax error, yields an empty set and so clears the
     * previously loaded words. A JSON array of strings is expected.
     */
    private void reloadSensitiveWords(String filePath) {
        String sensitiveWordsStr = FileIOUtils.readFile2String(filePath);
        if (null == sensitiveWordsStr || sensitiveWordsStr.length() == 0) {
            initSensitiveWordMap(new HashSet<>());
            return;
        }
        String[] sensitiveWordsArr;
        try {
            sensitiveWordsArr = new Gson().fromJson(sensitiveWordsStr, String[].class);
        } catch (JsonSyntaxException e) {
            sensitiveWordsArr = new String[0];
        }
        Set<String> sensitiveWords = new HashSet<>(Arrays.asList(sensitiveWordsArr));
        initSensitiveWordMap(sensitiveWords);
    }

    private void initSensitiveWordMap(Set<String> sensitiveWordSet) {
        synchronized (sensitiveWordMapLock) {
            sensitiveWordMap = new HashMap<>(sensitiveWordSet.size());
            String key;

            Iterator<String> iterator = sensitiveWordSet.iterator();

            Map nowMap;
            Map<String, String> newWorMap;

            while (iterator.hasNext()) {
                key = iterator.next();
                // Example: "ab" and "abc" share the a→b path. The node for b is marked as an end
                // and also holds c, whose node is marked as an end too.
                nowMap = sensitiveWordMap;
                for (int i = 0; i < key.length(); i++) {
                    char keyChar = key.charAt(i);
                    Object wordMap = nowMap.get(keyChar);
                    if (wordMap != null) {
                        nowMap = (Map) wordMap;
                    } else {
                        newWorMap = new HashMap<>();
                        newWorMap.put("isEnd", "0");
                        nowMap.put(keyChar, newWorMap);
                        nowMap = newWorMap;
                    }
                    if (i == key.length() - 1) {
                        nowMap.put("isEnd", "1");
                    }
                }
            }
        }
    }

    /**
     * Always returns at least one character, even for length 0.
     */
    private String getReplaceChars(char replaceChar, int length) {
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(replaceChar));
        for (int i = 1; i < length; i++) {
            stringBuilder.append(replaceChar);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the match length from beginIndex, or 0. MIN stops at the first word end; MAX keeps
     * walking while characters match. Matches shorter than 2 characters count as none, so
     * one-character words are never reported.
     */
    private int checkSensitiveWord(String txt, int beginIndex, @MatchType int matchType) {
        int matchFlag = 0;
        char word;
        boolean flag = false;
        int endLength = 0;
        synchronized (sensitiveWordMapLock) {
            Map nowMap = sensitiveWordMap;
            for (int i = beginIndex; i < txt.length(); i++) {
                word = txt.charAt(i);
                nowMap = (Map) nowMap.get(word);
                if (nowMap != null) {
                    matchFlag++;
                    if ("1".equals(nowMap.get("isEnd"))) {
                        flag = true;
                        endLength = matchFlag;
                        if (matchType == MATCH_TYPE_MIN) {
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
            matchFlag = endLength;
            if (matchFlag < 2 || !flag) {
                matchFlag = 0;
            }
            return matchFlag;
        }
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        // Acts only when the URL changes. The old download is removed first, and the new URL is
        // recorded only after the removal succeeds. A failed removal keeps the old URL, so a later
        // event tries again.
        if (!Objects.equals(sensitiveWordUrl, event.getData().getData().getSensitiveWords())) {
            if (sensitiveWordUrl != null) {
                DownloadManager.getInstance().removeDownloadByUrl(sensitiveWordUrl)
                        .subscribe(ok -> {
                            sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                            if (sensitiveWordUrl != null) {
                                downloadSensitiveWords(sensitiveWordUrl);
                            }
                        }, CommonUtil::debugThrow);
            } else {
                sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                if (sensitiveWordUrl != null) {
                    downloadSensitiveWords(sensitiveWordUrl);
                }
            }
        }
    }
}
