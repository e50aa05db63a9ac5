package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * AI compose: the prompt suggestions ("prompts") and the mail written from a prompt ("gptv1").
 * <p>
 * The text generator behind the real server can't be had here. "gptv1" writes the mail itself
 * from the prompt and the chosen tone (Official, Friendly, Exciting) and length (Short, Medium,
 * Long: one, two or three body sentences), signs it with the sender's name, and ends with a line
 * saying that a stand-in wrote it, with the options it was given; it writes English only, and says
 * so when another language was asked for. A blank prompt, or a tone or length it doesn't know, is
 * refused. The suggestions are the user's own earlier prompts, latest first, followed by the
 * server's starter prompts.
 */
final class ComposeFlags {

    private static final List<String> STARTERS = Arrays.asList(
            "Ask my manager for two days of leave next week",
            "Invite the team to the project review on Friday",
            "Thank a customer for their order and confirm the delivery date",
            "Remind a colleague about the report due tomorrow");
    private static final int HISTORY = 5;
    private static final Map<String, String[]> TONES = new LinkedHashMap<>();
    private static final Map<String, Integer> LENGTHS = new LinkedHashMap<>();

    static {
        // Greeting, closing, then the body sentences in the order a longer mail adds them.
        TONES.put("Official", new String[] {"Dear Sir/Madam,", "Yours sincerely,",
                "I am writing regarding %s.",
                "Kindly let me know if any further details on this are required.",
                "I look forward to your response at your earliest convenience."});
        TONES.put("Friendly", new String[] {"Hi there,", "Cheers,",
                "I wanted to drop you a quick note: %s.",
                "Let me know what you think when you get a moment.",
                "Hope you are doing well, talk soon!"});
        TONES.put("Exciting", new String[] {"Hello everyone!", "Best wishes,",
                "Great news: %s!",
                "This is a big step forward and I can't wait to get started!",
                "Let's make it a huge success together!"});
        LENGTHS.put("Short", 1);
        LENGTHS.put("Medium", 2);
        LENGTHS.put("Long", 3);
    }

    /** Each user's prompts, latest first. */
    private final Map<String, LinkedList<String>> history = new LinkedHashMap<>();

    static void register(AppServer server) {
        ComposeFlags compose = new ComposeFlags();
        server.on("prompts", AppServer.fields("prompts", "eid", "source"), compose::prompts);
        server.on("gptv1", AppServer.fields("gptv1", "eid", "source", "appnm", "aitone", "ailen", "ailoe"),
                compose::write);
    }

    private synchronized JSONObject prompts(AppServer.Request request) throws Exception {
        List<String> prompts = new ArrayList<>(history.getOrDefault(request.get("eid"), new LinkedList<>()));
        for (String starter : STARTERS) {
            if (!prompts.contains(starter)) {
                prompts.add(starter);
            }
        }
        return new JSONObject().put("status", true).put("ai_prompt", new JSONArray(prompts));
    }

    private synchronized JSONObject write(AppServer.Request request) throws Exception {
        String prompt = request.get("aist").trim();
        String[] tone = TONES.get(request.get("aitone"));
        Integer sentences = LENGTHS.get(request.get("ailen"));
        if (prompt.isEmpty()) {
            throw new AppServer.Fault(400, "Prompt for email can't be blank");
        }
        if (tone == null) {
            throw new AppServer.Fault(400, "Unknown tone: " + request.get("aitone"));
        }
        if (sentences == null) {
            throw new AppServer.Fault(400, "Unknown length: " + request.get("ailen"));
        }
        LinkedList<String> prompts = history.computeIfAbsent(request.get("eid"), k -> new LinkedList<>());
        prompts.remove(prompt);
        prompts.addFirst(prompt);
        if (prompts.size() > HISTORY) {
            prompts.removeLast();
        }

        String topic = prompt.replaceAll("[.!?]+$", "");
        topic = Character.toLowerCase(topic.charAt(0)) + topic.substring(1);
        StringBuilder mail = new StringBuilder(tone[0]).append("\n\n");
        for (int i = 0; i < sentences; i++) {
            mail.append(String.format(tone[2 + i], topic)).append("\n\n");
        }
        String sender = request.get("eid").replaceAll("@.*", "");
        mail.append(tone[1]).append('\n').append(sender).append("\n\n")
                .append("(Written by the stand-in text generator, tone ").append(request.get("aitone"))
                .append(", length ").append(request.get("ailen"))
                .append(", creativity ").append(request.get("aics")).append('.');
        String language = request.get("ailoe");
        if (!language.isEmpty() && !language.equalsIgnoreCase("English")) {
            mail.append(" It writes English only: ").append(language).append(" was asked for.");
        }
        return new JSONObject().put("status", true).put("message", mail.append(')').toString());
    }
}
