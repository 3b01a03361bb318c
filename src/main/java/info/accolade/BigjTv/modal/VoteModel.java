package info.accolade.BigjTv.modal;

/**
 * The quiz question for a user: vote is false when no vote is open, voted when the user has answered.
 */
public class VoteModel {

    private boolean success;
    private String message;
    private boolean vote;
    private boolean voted;
    private String qid;
    private String question;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean getVote() {
        return vote;
    }

    public boolean getVoted() {
        return voted;
    }

    public String getQid() {
        return qid;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer1() {
        return answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public String getAnswer4() {
        return answer4;
    }
}
