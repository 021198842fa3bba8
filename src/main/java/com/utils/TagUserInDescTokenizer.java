package com.utils;

/**
 * Tokenizer for mentions: the same rules as HashTokenizer, with '@' as the mark, so a picked
 * username replaces what follows the '@'.
 */
public class TagUserInDescTokenizer extends HashTokenizer {

    public TagUserInDescTokenizer() {
        super('@');
    }
}
