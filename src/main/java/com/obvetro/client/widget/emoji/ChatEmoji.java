package com.obvetro.client.widget.emoji;

public class ChatEmoji {
    private final int id;
    private final String faceName;
    private final String character;

    public ChatEmoji(int id, String faceName, String character) {
        this.id = id;
        this.faceName = faceName;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getFaceName() {
        return faceName;
    }

    public String getCharacter() {
        return character;
    }
}
